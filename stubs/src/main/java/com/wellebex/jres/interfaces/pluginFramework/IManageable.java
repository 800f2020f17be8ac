// Stand-in for the platform's plugin management interface (not served by any registry).
package com.wellebex.jres.interfaces.pluginFramework;

import com.wellebex.jres.interfaces.share.dataset.IDatasets;

public interface IManageable extends IPluginService {

	IDatasets processManageCommand(ICommand command);

	String processSysEvent(ISysEvent sysEvent, long outTime);

	void init(IPluginContext pluginContext);

	void start();

	void stop();

	void destory();
}
