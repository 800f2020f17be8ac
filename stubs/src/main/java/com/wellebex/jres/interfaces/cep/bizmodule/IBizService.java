// Stand-in for the platform's business module interface (not served by any registry).
package com.wellebex.jres.interfaces.cep.bizmodule;

import com.wellebex.jres.interfaces.cep.context.IEventContext;
import com.wellebex.jres.interfaces.pluginFramework.IPluginService;
import com.wellebex.jres.interfaces.share.dataset.IDataset;
import com.wellebex.jres.interfaces.share.dataset.IDatasets;

public interface IBizService extends IPluginService {

	void start() throws Exception;

	void stop() throws Exception;

	IDatasets execute(IEventContext context, IDataset dataset);
}
