/*
 * Converts beans to datasets and back through bean properties. Each sub-parameter of the
 * PropertiesType is a column, and each bean, or each list element for array parameters, is a row.
 * Encode reads the properties with PropertyUtils and runs them through their type converters.
 * Decode builds a new instance per row, possibly of a subclass named by the dataset name, and
 * writes the converted values back. Failures surface as ParseParamsException.
 */
package com.wellebex.jresplus.remoting.definition.parameter;

import com.wellebex.jres.common.share.dataset.DatasetService;
import com.wellebex.jres.common.share.event.pack.PackV2;
import com.wellebex.jres.interfaces.share.dataset.IDataset;
import com.wellebex.jresplus.common.util.StringUtil;
import com.wellebex.jresplus.remoting.definition.convertor.TypeConvertor;
import com.wellebex.jresplus.remoting.definition.type.Type;
import com.wellebex.jresplus.remoting.definition.type.complex.PropertiesType;
import com.wellebex.jresplus.remoting.exception.ParseParamsException;
import com.wellebex.jresplus.remoting.impl.TypeObjectParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;

public class Pojo2DatasetUtil {

	/**
	 * The parameter's type must be a PropertiesType; all columns are added before any row, so
	 * every row shares one layout.
	 */
	public static IDataset encode(Object obj, Parameter parameter, String charset) {
		PropertiesType type = (PropertiesType) parameter.getType();
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		List<Parameter> propTypes = type.getSubTypes();
		for(Parameter param : propTypes) {
			// Array properties get a bytes column whatever their element type.
			if(param.isArray()) {
				ds.addColumn(param.getTransportName(), DatasetService.TYPE_BYTES);
			}else {
				ds.addColumn(param.getTransportName(), param.getType().getTransType());				
			}
		}
		if(parameter.isArray()) {
			List<?> listObj = (List<?>)obj;
			int size = listObj.size();
			for(int i = 0;i < size;i ++) {
				ds.appendRow();
				encodePojo(ds, listObj.get(i), propTypes, charset);
			}
		}else {
			ds.appendRow();
			encodePojo(ds, obj, propTypes, charset);
		}
		return ds;
	}

	private static void encodePojo(IDataset ds, Object obj, List<Parameter> propTypes, String charset) {
		for(Parameter param : propTypes) {
			Type ptype = param.getType();
			TypeConvertor convertor = ptype.getTypeConvertor();
			try {
				// Null properties are not written; any getter or converter failure becomes
				// ParseParamsException with the original message.
				Object value = PropertyUtils.getProperty(obj, param.getJavaName());
				if(value != null) {
					ds.updateValue(param.getTransportName(), convertor.encode(value, param, charset));									
				}
			} catch (Exception e) {
				throw new ParseParamsException(e.getMessage(), e);
			}
		}
	}

	public static Object decode(IDataset ds, Parameter parameter, String charset) {
		PropertiesType type = (PropertiesType) parameter.getType();
		try {
			// Array parameters yield one bean per row for rows 1 to rowCount; otherwise only row 1
			// is read.
			if(parameter.isArray()) {
				List<Object> listObj = new ArrayList<Object>();
				int rowCount = ds.getRowCount();
				for(int i = 1;i <= rowCount;i ++) {
					ds.locateLine(i);
					listObj.add(decodePojo(ds, type, true, charset));
				}
				return listObj;
			}else {
				ds.locateLine(1);
				return decodePojo(ds, type, false, charset);
			}
		} catch (Exception e) {
			throw new ParseParamsException("Failed to decode pojo", e);
		}
	}

	private static Object decodePojo(IDataset ds, PropertiesType type, boolean isArray, String charset) throws Exception {
		// When set, the dataset name gives the concrete class to build; it must be the parameter
		// class or a subclass, and it is loaded uninitialized through this class's loader.
		String actualClzName = ds.getDatasetName();
		Class<?> paramClz = type.getTypeClass();
		Object pojo = null;		
		List<Parameter> params = null;
		if(StringUtils.isNotBlank(actualClzName)){
			if(StringUtils.equals(actualClzName, paramClz.getName())) {
				pojo = type.getTypeClass().newInstance();
				params = type.getSubTypes();
			}else {
				Class<?> actualClz = Class.forName(actualClzName, false, Pojo2DatasetUtil.class.getClassLoader());
				if(!paramClz.isAssignableFrom(actualClz)) {
					throw new IllegalArgumentException("Class " + actualClzName + " is not assignable to " + paramClz.getName());
				}
				pojo = actualClz.newInstance();
				// A subclass's properties come from parsing a fresh instance and taking the first
				// parameter's sub-types, so subclass-only fields are filled as well.
				TypeObjectParser parser = new TypeObjectParser();
				List<Parameter> parameters = parser.parseParameters(pojo, isArray);
				Parameter parameter = parameters.get(0);
				PropertiesType propertiesType = (PropertiesType)parameter.getType();
				params = propertiesType.getSubTypes();
			}
		}else {
			pojo = type.getTypeClass().newInstance();
			params = type.getSubTypes();
		}
		// A property whose cell is null, or whose decoded value is null, is set to null, which
		// overwrites any constructor default.
		for(Parameter param : params) {
			TypeConvertor convertor = param.getType().getTypeConvertor();
			Object dsValue = ds.getValue(param.getTransportName());
			Object value = null;
			if(dsValue != null){
				value = convertor.decode(dsValue, param, charset);
			}
			if(value != null) {
				if(value instanceof Collection){
					//解决PoJo接受返回集合类且为final类型时，采用集合添加的方式来实现
					if(PropertyUtils.isWriteable(pojo, param.getJavaName())){
						PropertyUtils.setProperty(pojo, param.getJavaName(), value);
					}else if(PropertyUtils.isReadable(pojo, param.getJavaName())){
						Object obj = PropertyUtils.getProperty(pojo, param.getJavaName());
						if(obj != null && obj instanceof Collection){
							((Collection)obj).addAll((Collection)value);
						}
					}
				}else{
					// Null-string handling is switched on only when the shared PackV2.useNullMap
					// holds exactly "true" under null_key.
					String isUseNull = (String) PackV2.useNullMap.get("null_key");
					if(!com.wellebex.jres.common.util.StringUtils.isEmpty(isUseNull) && "true".equals(isUseNull)){
						//useNull开启时，与空值字符串相同的值还原为null
						String nullStr = (String) PackV2.useNullMap.get("null_string_key");       	 
						// The null marker is the null_string_key value, or PackV2.NULL_STRING when
						// that is empty; a value whose toString equals the marker is stored as
						// null.
						String tmpStr = com.wellebex.jres.common.util.StringUtils.isEmpty(nullStr)?PackV2.NULL_STRING:nullStr;
						if(StringUtil.equals(tmpStr, value.toString())){
							PropertyUtils.setProperty(pojo, param.getJavaName(), null);
						}else{
							PropertyUtils.setProperty(pojo, param.getJavaName(), value);
						}
					}else{
						PropertyUtils.setProperty(pojo, param.getJavaName(), value);
					}
				}
			}else{
				PropertyUtils.setProperty(pojo, param.getJavaName(), null);
			}
		}
		return pojo;
	}

}
