// Stand-in for the platform's dataset (not served by any registry): an in-memory table.
package com.wellebex.jres.common.share.dataset;

import com.wellebex.jres.interfaces.share.dataset.IDataset;

import java.util.ArrayList;
import java.util.List;

public class CommonDataset implements IDataset {

	private String name;
	private final List<String> columns = new ArrayList<String>();
	private final List<Integer> types = new ArrayList<Integer>();
	private final List<Object[]> rows = new ArrayList<Object[]>();
	private int cursor;

	public String getDatasetName() {
		return name;
	}

	public void setDatasetName(String name) {
		this.name = name;
	}

	public void addColumn(String name, int type) {
		columns.add(name);
		types.add(type);
		for (int i = 0; i < rows.size(); i++) {
			rows.set(i, java.util.Arrays.copyOf(rows.get(i), columns.size()));
		}
	}

	public int getColumnCount() {
		return columns.size();
	}

	public String getColumnName(int column) {
		return columns.get(column - 1);
	}

	public int getColumnType(int column) {
		return types.get(column - 1);
	}

	public int getRowCount() {
		return rows.size();
	}

	public void appendRow() {
		rows.add(new Object[columns.size()]);
		cursor = rows.size();
	}

	public void locateLine(int row) {
		if (row < 1 || row > rows.size()) {
			throw new IndexOutOfBoundsException("row " + row + " of " + rows.size());
		}
		cursor = row;
	}

	private int column(String name) {
		int index = columns.indexOf(name);
		if (index < 0) {
			throw new IllegalArgumentException("no column " + name);
		}
		return index + 1;
	}

	public Object getValue(int column) {
		return rows.get(cursor - 1)[column - 1];
	}

	public Object getValue(String name) {
		int index = columns.indexOf(name);
		return index < 0 ? null : getValue(index + 1);
	}

	public String getString(String name) {
		Object value = getValue(name);
		return value == null ? null : value.toString();
	}

	public byte[] getByteArray(String name) {
		return (byte[]) getValue(name);
	}

	public void updateValue(int column, Object value) {
		rows.get(cursor - 1)[column - 1] = value;
	}

	public void updateValue(String name, Object value) {
		updateValue(column(name), value);
	}

	public void updateString(String name, String value) {
		updateValue(name, value);
	}
}
