// Stand-in for the platform's management command executor (not served by any registry): runs the task
// registered under the command's name.
package com.wellebex.jres.common.pluginFramework;

import com.wellebex.jres.interfaces.exception.JRESBaseException;
import com.wellebex.jres.interfaces.pluginFramework.ICommand;
import com.wellebex.jres.interfaces.share.dataset.IDatasets;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandExcutor {

	private final String serviceId;
	private final Map<String, CommandTask> tasks = new LinkedHashMap<String, CommandTask>();

	private CommandExcutor(String serviceId) {
		this.serviceId = serviceId;
	}

	public static CommandExcutor createCommandExcutor(String serviceId) {
		return new CommandExcutor(serviceId);
	}

	public void registerCommandTask(CommandTask task) {
		tasks.put(task.getCommandName(), task);
	}

	public IDatasets excuteCommand(ICommand command) throws Exception {
		CommandTask task = tasks.get(command.getCommandName());
		if (task == null) {
			throw new JRESBaseException(null, "269", "[" + serviceId + "] has no command " + command.getCommandName());
		}
		return task.execute(command);
	}
}
