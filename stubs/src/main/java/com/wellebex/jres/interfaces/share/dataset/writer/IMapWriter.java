// Stand-in for the platform's map writer interface (not served by any registry): called members only.
package com.wellebex.jres.interfaces.share.dataset.writer;

import com.wellebex.jres.interfaces.share.dataset.IDataset;

public interface IMapWriter {

	void put(String name, Object value);

	IDataset getDataset();
}
