// Stand-in for the platform's map writer (not served by any registry): each put adds a column to a one-row dataset.
package com.wellebex.jres.common.share.dataset;

import com.wellebex.jres.interfaces.share.dataset.IDataset;
import com.wellebex.jres.interfaces.share.dataset.writer.IMapWriter;

public class MapWriter implements IMapWriter {

	private final IDataset dataset = new CommonDataset();

	public MapWriter() {
		dataset.appendRow();
	}

	public void put(String name, Object value) {
		dataset.addColumn(name, DatasetService.typeOf(value));
		dataset.updateValue(dataset.getColumnCount(), value);
	}

	public IDataset getDataset() {
		return dataset;
	}
}
