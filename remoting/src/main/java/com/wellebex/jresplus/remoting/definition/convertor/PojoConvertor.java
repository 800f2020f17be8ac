/*
 * Turns a bean, or a list of beans for array parameters, into a dataset through Pojo2DatasetUtil
 * and then packs it, and reverses both steps on decode.
 */
package com.wellebex.jresplus.remoting.definition.convertor;

import com.wellebex.jres.interfaces.share.dataset.IDataset;
import com.wellebex.jresplus.remoting.definition.parameter.Parameter;
import com.wellebex.jresplus.remoting.definition.parameter.Pojo2DatasetUtil;
import com.wellebex.jresplus.remoting.util.DatasetUtil;

public class PojoConvertor implements TypeConvertor {
	
	@Override
	public Object encode(Object obj, Parameter parameter, String charset) {
		if(obj == null) { return null; }
		IDataset ds = Pojo2DatasetUtil.encode(obj, parameter, charset);
		return DatasetUtil.pack(ds, charset);
	}

	@Override
	public Object decode(Object obj, Parameter parameter, String charset) {
		if(obj == null) { return null; }
		byte[] bobj = (byte[])obj;
		// Zero-length bytes and an unpacked dataset with no rows both decode to null, so no bean
		// is built for them.
		if(bobj.length == 0) { return null; }
		IDataset ds = DatasetUtil.unpack(bobj, charset);
		if(ds == null || ds.getRowCount() == 0) { return null; }
		return Pojo2DatasetUtil.decode(ds, parameter, charset);
	}

}
