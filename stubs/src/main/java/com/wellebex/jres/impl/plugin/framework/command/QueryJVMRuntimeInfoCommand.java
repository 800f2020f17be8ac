// Stand-in for the platform's "queryJVMRuntimeInfo" management command (not served by any registry).
package com.wellebex.jres.impl.plugin.framework.command;

import com.wellebex.jres.interfaces.share.dataset.IDataset;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;

import java.util.LinkedHashMap;
import java.util.Map;

public class QueryJVMRuntimeInfoCommand extends QueryTask {

	public QueryJVMRuntimeInfoCommand() {
		super("queryJVMRuntimeInfo");
	}

	protected IDataset query() throws Exception {
		RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean();
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("name", runtime.getName());
		values.put("vmName", runtime.getVmName());
		values.put("vmVendor", runtime.getVmVendor());
		values.put("vmVersion", runtime.getVmVersion());
		values.put("startTime", runtime.getStartTime());
		values.put("uptime", runtime.getUptime());
		return row(values);
	}
}
