/*
 * Carries map-shaped parameters as packed datasets. The parameter's array flag chooses between a
 * list of maps and a single map, both on encode and on decode, so both sides must use the same
 * flag. Null input and zero-length bytes both give null.
 */
package com.wellebex.jresplus.remoting.definition.convertor;

import com.wellebex.jres.common.share.dataset.DatasetService;
import com.wellebex.jres.interfaces.share.dataset.IDataset;
import com.wellebex.jresplus.remoting.definition.parameter.Parameter;
import com.wellebex.jresplus.remoting.util.DatasetUtil;

import java.util.List;
import java.util.Map;

public class SimpleMapConvertor implements TypeConvertor {
	
	@SuppressWarnings("unchecked")
	@Override
	public Object encode(Object obj, Parameter param, String charset) {
		if(obj == null) { return null;}
		// An array parameter must hold a List, or this cast fails at runtime.
		if(param.isArray()) {
			List<Map<String, Object>> list = (List<Map<String, Object>>)obj;
			IDataset result = DatasetService.getDefaultInstance().getDataset(list);
			return DatasetUtil.pack(result, charset);
		}
		Map<String, Object> map = (Map<String, Object>) obj;
		IDataset result = DatasetService.getDefaultInstance().getDataset(map);
		return DatasetUtil.pack(result, charset);
	}

	@Override
	public Object decode(Object obj, Parameter param, String charset) {
		if(obj == null) { return null;}
		byte[] bobj = (byte[])obj;
		if(bobj.length == 0) { return null; }
		IDataset ds = DatasetUtil.unpack(bobj, charset);
		// A null unpack result is returned as null before the array flag is checked.
		if(ds == null) { return null; }
		if(param.isArray()) {
			return DatasetService.getDefaultInstance().transformToListMap(ds);
		}
		return DatasetService.getDefaultInstance().transformToMap(ds);
	}

}
