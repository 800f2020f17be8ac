// Stand-in for the T2 SDK's dataset interface (not served by any registry): the platform's dataset plus
// string columns added by name.
package com.wellebex.t2sdk.interfaces.share.dataset;

public interface IDataset extends com.wellebex.jres.interfaces.share.dataset.IDataset {

	void addColumn(String name);
}
