// Stand-in for the platform's "jres.pluginstarted" service type (not served by any registry).
package com.wellebex.jres.common.pluginFramework;

import com.wellebex.jres.interfaces.pluginFramework.IPluginService;

public abstract class AbstractPluginStarted implements IPluginService {

	public abstract boolean isPluginStarted(String pluginName);

	public IPluginService queryService(String serviceId) {
		return null;
	}
}
