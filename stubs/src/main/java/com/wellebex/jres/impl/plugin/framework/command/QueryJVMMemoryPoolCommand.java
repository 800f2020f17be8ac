// Stand-in for the platform's "queryJVMMemoryPool" management command (not served by any registry).
package com.wellebex.jres.impl.plugin.framework.command;

import com.wellebex.jres.common.share.dataset.DatasetService;
import com.wellebex.jres.interfaces.share.dataset.IDataset;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;

import java.util.List;

public class QueryJVMMemoryPoolCommand extends QueryTask {

	public QueryJVMMemoryPoolCommand() {
		super("queryJVMMemoryPool");
	}

	protected IDataset query() throws Exception {
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.addColumn("name", DatasetService.TYPE_STRING);
		ds.addColumn("type", DatasetService.TYPE_STRING);
		ds.addColumn("used", DatasetService.TYPE_LONG);
		ds.addColumn("max", DatasetService.TYPE_LONG);
		List<MemoryPoolMXBean> pools = ManagementFactory.getMemoryPoolMXBeans();
		for (MemoryPoolMXBean pool : pools) {
			ds.appendRow();
			ds.updateValue(1, pool.getName());
			ds.updateValue(2, pool.getType().name());
			ds.updateValue(3, pool.getUsage().getUsed());
			ds.updateValue(4, pool.getUsage().getMax());
		}
		return ds;
	}
}
