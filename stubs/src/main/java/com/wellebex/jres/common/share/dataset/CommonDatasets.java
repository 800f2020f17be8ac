// Stand-in for the platform's dataset list (not served by any registry).
package com.wellebex.jres.common.share.dataset;

import com.wellebex.jres.interfaces.share.dataset.IDataset;
import com.wellebex.jres.interfaces.share.dataset.IDatasets;

import java.util.ArrayList;
import java.util.List;

public class CommonDatasets implements IDatasets {

	private final List<IDataset> datasets = new ArrayList<IDataset>();

	public void putDataset(IDataset dataset) {
		datasets.add(dataset);
	}

	public int getDatasetCount() {
		return datasets.size();
	}

	public IDataset getDataset(int index) {
		return datasets.get(index);
	}
}
