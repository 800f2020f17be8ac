// Stand-in for the platform's dataset list interface (not served by any registry): called members only.
package com.wellebex.jres.interfaces.share.dataset;

public interface IDatasets {

	void putDataset(IDataset dataset);

	int getDatasetCount();

	IDataset getDataset(int index);
}
