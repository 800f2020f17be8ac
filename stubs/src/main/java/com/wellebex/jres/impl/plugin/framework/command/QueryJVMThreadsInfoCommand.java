// Stand-in for the platform's "queryJVMThreadsInfo" management command (not served by any registry).
package com.wellebex.jres.impl.plugin.framework.command;

import com.wellebex.jres.interfaces.share.dataset.IDataset;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;

import java.util.LinkedHashMap;
import java.util.Map;

public class QueryJVMThreadsInfoCommand extends QueryTask {

	public QueryJVMThreadsInfoCommand() {
		super("queryJVMThreadsInfo");
	}

	protected IDataset query() throws Exception {
		ThreadMXBean threads = ManagementFactory.getThreadMXBean();
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("threadCount", threads.getThreadCount());
		values.put("peakThreadCount", threads.getPeakThreadCount());
		values.put("daemonThreadCount", threads.getDaemonThreadCount());
		values.put("totalStartedThreadCount", threads.getTotalStartedThreadCount());
		return row(values);
	}
}
