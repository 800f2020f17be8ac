// Stand-in for the platform's "queryClassesVersion" management command (not served by any registry).
package com.wellebex.jres.impl.plugin.framework.command;

import com.wellebex.jres.interfaces.share.dataset.IDataset;

import java.lang.management.ClassLoadingMXBean;
import java.lang.management.ManagementFactory;

import java.util.LinkedHashMap;
import java.util.Map;

public class QueryClassesVersionTask extends QueryTask {

	public QueryClassesVersionTask() {
		super("queryClassesVersion");
	}

	protected IDataset query() throws Exception {
		ClassLoadingMXBean classes = ManagementFactory.getClassLoadingMXBean();
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("classVersion", System.getProperty("java.class.version"));
		values.put("loadedClassCount", classes.getLoadedClassCount());
		values.put("totalLoadedClassCount", classes.getTotalLoadedClassCount());
		values.put("unloadedClassCount", classes.getUnloadedClassCount());
		return row(values);
	}
}
