// Stand-in for the platform's dataset service (not served by any registry): map/list conversions.
package com.wellebex.jres.common.share.dataset;

import com.wellebex.jres.interfaces.share.dataset.IDataset;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatasetService {

	/** Column type codes: string, int, long, double, raw bytes. */
	public static final int TYPE_STRING = 'S', TYPE_INT = 'I', TYPE_LONG = 'L', TYPE_DOUBLE = 'D', TYPE_BYTES = 'R';

	private static final DatasetService INSTANCE = new DatasetService();

	public static DatasetService getDefaultInstance() {
		return INSTANCE;
	}

	public IDataset getDataset() {
		return new CommonDataset();
	}

	/** One row, a column per key. */
	public IDataset getDataset(Map<String, Object> map) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.add(map);
		return getDataset(list);
	}

	/** A row per map; the columns are the keys of all maps in order of appearance. */
	public IDataset getDataset(List<Map<String, Object>> list) {
		IDataset ds = getDataset();
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> map : list) {
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				if (!names.contains(entry.getKey())) {
					names.add(entry.getKey());
					ds.addColumn(entry.getKey(), typeOf(entry.getValue()));
				}
			}
		}
		for (Map<String, Object> map : list) {
			ds.appendRow();
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				ds.updateValue(entry.getKey(), entry.getValue());
			}
		}
		return ds;
	}

	public static int typeOf(Object value) {
		if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
			return TYPE_INT;
		}
		if (value instanceof Long) {
			return TYPE_LONG;
		}
		if (value instanceof Double || value instanceof Float || value instanceof BigDecimal) {
			return TYPE_DOUBLE;
		}
		return value instanceof byte[] ? TYPE_BYTES : TYPE_STRING;
	}

	/** The current row as a map keyed by column name. */
	public Map<String, Object> transformToMap(IDataset ds) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		if (ds.getRowCount() > 0) {
			for (int i = 1; i <= ds.getColumnCount(); i++) {
				map.put(ds.getColumnName(i), ds.getValue(i));
			}
		}
		return map;
	}

	public List<Map<String, Object>> transformToListMap(IDataset ds) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int row = 1; row <= ds.getRowCount(); row++) {
			ds.locateLine(row);
			list.add(transformToMap(ds));
		}
		return list;
	}
}
