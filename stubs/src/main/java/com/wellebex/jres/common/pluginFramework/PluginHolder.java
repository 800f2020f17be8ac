// Stand-in for the platform's framework holder (not served by any registry).
package com.wellebex.jres.common.pluginFramework;

import com.wellebex.jres.interfaces.pluginFramework.IFramework;

public class PluginHolder {

	private static volatile IFramework framework;

	public static void setFramework(IFramework framework) {
		PluginHolder.framework = framework;
	}
}
