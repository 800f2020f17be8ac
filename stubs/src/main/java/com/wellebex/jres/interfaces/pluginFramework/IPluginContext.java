// Stand-in for the platform's plugin context interface (not served by any registry).
package com.wellebex.jres.interfaces.pluginFramework;

public interface IPluginContext {

	String getServiceId();
}
