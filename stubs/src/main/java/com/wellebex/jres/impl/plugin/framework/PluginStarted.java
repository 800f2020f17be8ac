// Stand-in for the platform's "jres.pluginstarted" service (not served by any registry).
package com.wellebex.jres.impl.plugin.framework;

import com.wellebex.jres.common.pluginFramework.AbstractPluginStarted;
import com.wellebex.jres.interfaces.pluginFramework.IFramework;

public class PluginStarted extends AbstractPluginStarted {

	private final IFramework framework;

	public PluginStarted(IFramework framework) {
		this.framework = framework;
	}

	public boolean isPluginStarted(String pluginName) {
		return framework.isPluginStarted(pluginName);
	}
}
