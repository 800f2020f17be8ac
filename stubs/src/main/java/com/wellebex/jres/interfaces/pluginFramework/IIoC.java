// Stand-in for the platform's plugin injection interface (not served by any registry).
package com.wellebex.jres.interfaces.pluginFramework;

import com.wellebex.jres.interfaces.configuration.IConfiguration;

public interface IIoC extends IPluginService {

	void addDependService(String serviceId, IPluginService instance);

	void addConfiguraion(String beanName, IConfiguration instance);
}
