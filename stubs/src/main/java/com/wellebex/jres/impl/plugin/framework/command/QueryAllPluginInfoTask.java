// Stand-in for the platform's "queryAllPluginInfo" management command (not served by any registry).
package com.wellebex.jres.impl.plugin.framework.command;

import com.wellebex.jres.common.share.dataset.DatasetService;
import com.wellebex.jres.interfaces.share.dataset.IDataset;

import com.wellebex.jres.impl.plugin.framework.LevelItem;
import com.wellebex.jres.impl.plugin.framework.LevelItems;
import com.wellebex.jres.impl.plugin.framework.PluginInfo;

public class QueryAllPluginInfoTask extends QueryTask {

	private final LevelItems levelItems;

	public QueryAllPluginInfoTask(LevelItems levelItems) {
		super("queryAllPluginInfo");
		this.levelItems = levelItems;
	}

	protected IDataset query() throws Exception {
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.addColumn("serviceId", DatasetService.TYPE_STRING);
		ds.addColumn("loadLevel", DatasetService.TYPE_INT);
		ds.addColumn("state", DatasetService.TYPE_INT);
		for (LevelItem item : levelItems.getLevelItems()) {
			for (PluginInfo info : item.getInfoList()) {
				ds.appendRow();
				ds.updateValue(1, info.getServiceId());
				ds.updateValue(2, info.getLoadLevel());
				ds.updateValue(3, info.getState());
			}
		}
		return ds;
	}
}
