/*
 * Converts simple values between Java objects and dataset cells. A single value passes through
 * unchanged on encode and is coerced to the target class on decode. For an array parameter the
 * list is packed into a one-column string dataset as bytes, and unpacked back into a list whose
 * items are coerced one by one.
 */
package com.wellebex.jresplus.remoting.definition.convertor;

import com.wellebex.jres.common.share.dataset.DatasetService;
import com.wellebex.jres.interfaces.share.dataset.IDataset;
import com.wellebex.jresplus.remoting.definition.parameter.Parameter;
import com.wellebex.jresplus.remoting.util.DatasetUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.beanutils.ConvertUtils;
import org.springframework.util.ClassUtils;

/**
 * 简单值的转换器：值按原样写入单元格，读出时转换为参数的Java类型；数组参数打包为单列数据集
 */
public class SimpleConvertor implements TypeConvertor {

	private static final String VALUE_COLUMN = "value";

	private final Class<?> javaClass;

	public SimpleConvertor(Class<?> javaClass) {
		// Primitives become wrappers, e.g. int becomes Integer, so isInstance matches boxed
		// values.
		this.javaClass = ClassUtils.resolvePrimitiveIfNecessary(javaClass);
	}

	@Override
	public Object encode(Object obj, Parameter param, String charset) {
		if (obj == null || !param.isArray()) {
			return obj;
		}
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		// Every item goes into column 1 as a string-typed cell, whatever its Java type.
		ds.addColumn(VALUE_COLUMN, DatasetService.TYPE_STRING);
		for (Object value : (List<?>) obj) {
			ds.appendRow();
			ds.updateValue(1, value);
		}
		return DatasetUtil.pack(ds, charset);
	}

	@Override
	public Object decode(Object obj, Parameter param, String charset) {
		if (obj == null || !param.isArray()) {
			return convert(obj);
		}
		IDataset ds = DatasetUtil.unpack((byte[]) obj, charset);
		List<Object> list = new ArrayList<Object>();
		// Dataset rows and columns are counted from 1.
		for (int row = 1; row <= ds.getRowCount(); row++) {
			ds.locateLine(row);
			list.add(convert(ds.getValue(1)));
		}
		return list;
	}

	private Object convert(Object value) {
		if (value == null || javaClass.isInstance(value)) {
			return value;
		}
		if (Date.class.isAssignableFrom(javaClass)) {
			// A value that is not a Date must parse as a long millisecond count, else
			// NumberFormatException.
			long time = value instanceof Date ? ((Date) value).getTime() : Long.parseLong(value.toString());
			return javaClass == Timestamp.class ? new Timestamp(time)
					: javaClass == java.sql.Date.class ? new java.sql.Date(time) : new Date(time);
		}
		// Other classes go through commons-beanutils, e.g. "12" to Integer 12.
		return ConvertUtils.convert(value.toString(), javaClass);
	}
}
