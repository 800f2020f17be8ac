// Stand-in for the platform's plugin context (not served by any registry).
package com.wellebex.jres.impl.plugin.framework;

import com.wellebex.jres.interfaces.pluginFramework.IFramework;
import com.wellebex.jres.interfaces.pluginFramework.IPluginContext;

public class PluginContext implements IPluginContext {

	private final IFramework framework;
	private String serviceId;

	public PluginContext(IFramework framework) {
		this.framework = framework;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
}
