// Stand-in for the platform's management command task (not served by any registry).
package com.wellebex.jres.common.pluginFramework;

import com.wellebex.jres.interfaces.pluginFramework.ICommand;
import com.wellebex.jres.interfaces.share.dataset.IDatasets;

public interface CommandTask {

	String getCommandName();

	IDatasets execute(ICommand command) throws Exception;
}
