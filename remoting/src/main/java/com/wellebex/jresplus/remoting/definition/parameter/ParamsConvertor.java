/*
 * Maps a call's argument array to one dataset and back, using the parameter definitions for column
 * names, transport types and per-type converters. A lone map, bean-wrapper or dataset parameter
 * becomes the whole dataset. Otherwise each definition is a column, filled in one row for a plain
 * call, or in one row per map of the list passed as the sole argument for an array call.
 */
package com.wellebex.jresplus.remoting.definition.parameter;

import com.wellebex.jres.common.share.dataset.DatasetService;
import com.wellebex.jres.interfaces.share.dataset.IDataset;
import com.wellebex.jresplus.remoting.definition.convertor.TypeConvertor;
import com.wellebex.jresplus.remoting.definition.type.IDatasetType;
import com.wellebex.jresplus.remoting.definition.type.Type;
import com.wellebex.jresplus.remoting.definition.type.complex.PojoWrapperType;
import com.wellebex.jresplus.remoting.definition.type.complex.PropertiesType;
import com.wellebex.jresplus.remoting.definition.type.complex.SimpleMapType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.Assert;

public class ParamsConvertor {

	// SUPPRESS CHECKSTYLE NEXT LINE CyclomaticComplexity
	public static IDataset encode(Object[] objs, List<Parameter> paramsDef, boolean isArray, String charset) {
		// An empty dataset stands for a call with no parameters.
		if(objs == null || objs.length == 0) {
			if(paramsDef.size() == 0) {
				return DatasetService.getDefaultInstance().getDataset();
			}
		}
		if(!isArray) {
			// In a plain call each definition needs an argument at its index; extra arguments are
			// ignored, so 3 arguments with 2 definitions fill only 2 columns.
			Assert.isTrue(paramsDef.size() <= objs.length, "param size not match result");
		}
		int paramCount;
		// A single argument is carried directly as the dataset when its sole definition is a bean
		// wrapper, a map or a dataset; a null one yields an empty dataset.
		if(objs.length == 1) {
			Parameter param = paramsDef.get(0);
			Object data = objs[0];
			if(data == null) { return DatasetService.getDefaultInstance().getDataset(); }
			// With several parameters the value is an array call's row list, which takes the column
			// layout, as decode reads it.
			Type type = paramsDef.size() == 1 ? param.getType() : null;
			if(type instanceof PojoWrapperType) {
				return Pojo2DatasetUtil.encode(data, param, charset);
			}
			if(type instanceof SimpleMapType) {
				if(param.isArray()) {
					return DatasetService.getDefaultInstance().getDataset((List<Map<String, Object>>)data);
				}else {
					return DatasetService.getDefaultInstance().getDataset((Map<String, Object>)data);
				}
			}
			if(type instanceof IDatasetType) {
				return (IDataset)data;
			}
		}
		// Any other single argument, and every call with several arguments, reaches the column
		// layout here.
		paramCount = paramsDef.size();
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		TypeConvertor convertor;
		// Array call: objs[0] is a list of maps keyed by Java name; each map becomes a row and
		// each definition a column.
		if(isArray) {
			for(int i = 0;i < paramCount;i ++) {
				Parameter param = paramsDef.get(i);
				Type type = param.getType();
				if(param.isArray()) {
					// Array parameters always get column type TYPE_BYTES instead of their type's transport
					// type, as in Pojo2DatasetUtil.
					ds.addColumn(param.getTransportName(), DatasetService.TYPE_BYTES);
				}else {
					ds.addColumn(param.getTransportName(), type.getTransType());
				}
			}
			List<Map<String, Object>> list = (List<Map<String, Object>>)objs[0];
			int size = list.size();
			for(int j = 0;j < size;j ++) {
				Map<String, ?> row = list.get(j);
				ds.appendRow();
				for(int i = 0;i < paramCount;i ++) {
					Parameter param = paramsDef.get(i);
					Type type = param.getType();
					Object value = row.get(param.getJavaName());
					convertor = type.getTypeConvertor();
					Object tvalue = convertor.encode(value, param, charset);
					// Null encoded values are skipped, leaving that cell of the new row untouched.
					if(tvalue != null) {
						ds.updateValue(param.getTransportName(), tvalue);					
					}
				}
			}
		}else {
			for(int i = 0;i < paramCount;i ++) {
				Parameter param = paramsDef.get(i);
				Type type = param.getType();
				convertor = type.getTypeConvertor();
				if(param.isArray()) {
					ds.addColumn(param.getTransportName(), DatasetService.TYPE_BYTES);
				}else {
					ds.addColumn(param.getTransportName(), type.getTransType());
				}
				// All plain arguments share one row, appended on the first column; updateValue
				// writes by 1-based column index, so argument i lands in column i+1.
				if(ds.getRowCount() == 0) {
					ds.appendRow();				
				}
				ds.updateValue(i +1, convertor.encode(objs[i], param, charset));		
			}
		}
		return ds;
	}

	private static boolean isSimplePojo(Type type) {
		if(type instanceof PropertiesType) {
			return ((PropertiesType) type).isSimplePojo();
		}
		return false;
	}

	// SUPPRESS CHECKSTYLE NEXT LINE CyclomaticComplexity
	public static Object[] decode(IDataset ds, List<Parameter> propTypesCopy, boolean isArray, String charset) {
		// The cursor is moved with locateLine, so the dataset's current row changes as a side
		// effect.
		int paramCount = propTypesCopy.size();
		if(ds.getRowCount() > 0) {
			ds.locateLine(1);
			// A sole map, bean-wrapper or dataset parameter takes the whole dataset, matching
			// encode's direct forms.
			if(propTypesCopy.size() == 1) {
				DatasetService dsservice = DatasetService.getDefaultInstance();
				Parameter param = propTypesCopy.get(0);
				Type type = param.getType();
				if(type instanceof SimpleMapType) {
					Object[] objs = new Object[1];
					if(param.isArray()) {
						objs[0] = dsservice.transformToListMap(ds);
					}else {
						objs[0] = dsservice.transformToMap(ds);
					}
					return objs;
				}
				if(type instanceof PojoWrapperType) {
					Object[] objs = new Object[1];
					objs[0] = Pojo2DatasetUtil.decode(ds, param, charset);
					return objs;
				}
				if(type instanceof IDatasetType) {
					Object[] objs = new Object[1];
					objs[0] = ds;
					return objs;
				}
			}			
			// Array call: each row becomes a map from Java name to decoded value, and the list is
			// the only element returned.
			if(isArray) {
				Object[] objs = new Object[1];
				List<Map<String, Object>> result = new ArrayList<Map<String,Object>>();
				int rowCount = ds.getRowCount();
				TypeConvertor convertor;
				Object value;
				for(int j = 1;j <= rowCount;j ++) {
					ds.locateLine(j);
					Map<String, Object> map = new HashMap<String, Object>();
					for(int i = 0;i < paramCount;i ++) {
						Parameter param = propTypesCopy.get(i);
						convertor = param.getType().getTypeConvertor();
						value = convertor.decode(ds.getValue(param.getTransportName()), param, charset);
						map.put(param.getJavaName(), value);
					}
					result.add(map);
				}
				objs[0] = result;
				return objs;				
			}else {
				// Plain call: values come from row 1, located above, with one slot per definition
				// in order.
				TypeConvertor convertor;
				Object[] objs = new Object[paramCount];
				for(int i = 0;i < paramCount;i ++) {
					Parameter param = propTypesCopy.get(i);
					convertor = param.getType().getTypeConvertor();
					objs[i] = convertor.decode(ds.getValue(param.getTransportName()), param, charset);
				}		
				return objs;
			}
		}else {
			// A dataset with no rows gives an empty list for an array call or a lone array
			// parameter, and the dataset itself for a lone dataset parameter. Any other case gives
			// one null slot per definition.
			if(isArray ||
			   (propTypesCopy.size() == 1 && propTypesCopy.get(0).isArray())
			) {
				return new Object[] { new ArrayList<Object>(0) };
			}else {
				if(propTypesCopy.size() == 1 && propTypesCopy.get(0).getType() instanceof IDatasetType) {
					return new Object[]{ ds };
				}
				return new Object[paramCount];
			}
		}
	}
}
