// Stand-in for the platform's plugin framework interface (not served by any registry).
package com.wellebex.jres.interfaces.pluginFramework;

public interface IFramework extends IPluginService {

	IPluginService getService(String pluginName);

	boolean isPluginStarted(String pluginName);
}
