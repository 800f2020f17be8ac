// Stand-in for the T2 SDK's dataset (not served by any registry).
package com.wellebex.t2sdk.common.share.dataset;

import com.wellebex.jres.common.share.dataset.CommonDataset;
import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;

public class T2Dataset extends CommonDataset implements IDataset {

	public void addColumn(String name) {
		addColumn(name, com.wellebex.jres.common.share.dataset.DatasetService.TYPE_STRING);
	}
}
