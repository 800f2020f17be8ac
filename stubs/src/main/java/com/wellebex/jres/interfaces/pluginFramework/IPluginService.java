// Stand-in for the platform's plugin service interface (not served by any registry).
package com.wellebex.jres.interfaces.pluginFramework;

public interface IPluginService {

	IPluginService queryService(String serviceId);
}
