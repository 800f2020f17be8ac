// Stand-in for the platform's dataset interface (not served by any registry): called members only.
package com.wellebex.jres.interfaces.share.dataset;

/**
 * A table of named columns, each with an int type code; rows and columns are 1-based and a row
 * cursor selects the row that reads and updates address.
 */
public interface IDataset {

	String getDatasetName();

	void setDatasetName(String name);

	void addColumn(String name, int type);

	int getColumnCount();

	String getColumnName(int column);

	int getColumnType(int column);

	int getRowCount();

	/** Appends an empty row and moves the cursor to it. */
	void appendRow();

	void locateLine(int row);

	Object getValue(int column);

	Object getValue(String name);

	String getString(String name);

	byte[] getByteArray(String name);

	void updateValue(int column, Object value);

	void updateValue(String name, Object value);

	void updateString(String name, String value);
}
