// Stand-in for the platform's framework context holder (not served by any registry).
package com.wellebex.jres.common.pluginFramework;

import com.wellebex.jres.interfaces.pluginFramework.IPluginContext;

public class Framework {

	private static volatile IPluginContext pluginContext;

	public static void setPluginContext(IPluginContext context) {
		pluginContext = context;
	}
}
