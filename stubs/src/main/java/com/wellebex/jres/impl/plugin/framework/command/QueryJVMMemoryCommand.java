// Stand-in for the platform's "queryJVMMemory" management command (not served by any registry).
package com.wellebex.jres.impl.plugin.framework.command;

import com.wellebex.jres.interfaces.share.dataset.IDataset;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;

import java.util.LinkedHashMap;
import java.util.Map;

public class QueryJVMMemoryCommand extends QueryTask {

	public QueryJVMMemoryCommand() {
		super("queryJVMMemory");
	}

	protected IDataset query() throws Exception {
		MemoryMXBean memory = ManagementFactory.getMemoryMXBean();
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("heapUsed", memory.getHeapMemoryUsage().getUsed());
		values.put("heapCommitted", memory.getHeapMemoryUsage().getCommitted());
		values.put("heapMax", memory.getHeapMemoryUsage().getMax());
		values.put("nonHeapUsed", memory.getNonHeapMemoryUsage().getUsed());
		values.put("nonHeapCommitted", memory.getNonHeapMemoryUsage().getCommitted());
		return row(values);
	}
}
