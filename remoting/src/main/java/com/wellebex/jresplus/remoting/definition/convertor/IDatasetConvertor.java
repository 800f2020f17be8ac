/*
 * Converts dataset values to and from their packed byte form through DatasetUtil. On encode, a
 * null value or one whose toString is empty is sent as null rather than packed.
 */
package com.wellebex.jresplus.remoting.definition.convertor;

import com.wellebex.jres.interfaces.share.dataset.IDataset;
import com.wellebex.jresplus.remoting.definition.parameter.Parameter;
import com.wellebex.jresplus.remoting.util.DatasetUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IDatasetConvertor implements TypeConvertor {
	
	private static final Logger logger = LoggerFactory.getLogger(IDatasetConvertor.class);
	
	@Override
	public Object encode(Object obj, Parameter param, String charset) {
		if(obj == null || obj.toString().length() == 0) { return null; }
		return DatasetUtil.pack((IDataset)obj, charset);
	}

	@Override
	public Object decode(Object obj, Parameter param, String charset) {
		if(obj == null) { return null; }
		byte[] bobj = (byte[])obj;
		return DatasetUtil.unpack(bobj, charset);
	}

}
