// Stand-in for the platform's "queryJVMOperatingSystem" management command (not served by any registry).
package com.wellebex.jres.impl.plugin.framework.command;

import com.wellebex.jres.interfaces.share.dataset.IDataset;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;

import java.util.LinkedHashMap;
import java.util.Map;

public class QueryJVMOperatingSystemCommand extends QueryTask {

	public QueryJVMOperatingSystemCommand() {
		super("queryJVMOperatingSystem");
	}

	protected IDataset query() throws Exception {
		OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("name", os.getName());
		values.put("arch", os.getArch());
		values.put("version", os.getVersion());
		values.put("availableProcessors", os.getAvailableProcessors());
		values.put("systemLoadAverage", os.getSystemLoadAverage());
		return row(values);
	}
}
