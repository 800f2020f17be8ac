// Stand-in for the T2 SDK's dataset service (not served by any registry).
package com.wellebex.t2sdk.common.share.dataset;

import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;

public class DatasetService {

	private static final DatasetService INSTANCE = new DatasetService();

	public static DatasetService getDefaultInstance() {
		return INSTANCE;
	}

	public IDataset getDataset() {
		return new T2Dataset();
	}
}
