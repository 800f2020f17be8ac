// Stand-in for the platform's management query commands (not served by any registry): each answers with
// one dataset of the figures it names.
package com.wellebex.jres.impl.plugin.framework.command;

import com.wellebex.jres.common.pluginFramework.CommandTask;
import com.wellebex.jres.common.share.dataset.CommonDatasets;
import com.wellebex.jres.common.share.dataset.MapWriter;
import com.wellebex.jres.interfaces.pluginFramework.ICommand;
import com.wellebex.jres.interfaces.share.dataset.IDataset;

import com.wellebex.jres.interfaces.share.dataset.IDatasets;

import java.util.Map;

public abstract class QueryTask implements CommandTask {

	private final String commandName;

	protected QueryTask(String commandName) {
		this.commandName = commandName;
	}

	public String getCommandName() {
		return commandName;
	}

	public IDatasets execute(ICommand command) throws Exception {
		IDatasets datasets = new CommonDatasets();
		IDataset dataset = query();
		dataset.setDatasetName(commandName);
		datasets.putDataset(dataset);
		return datasets;
	}

	protected abstract IDataset query() throws Exception;

	protected static IDataset row(Map<String, Object> values) {
		MapWriter writer = new MapWriter();
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			writer.put(entry.getKey(), entry.getValue());
		}
		return writer.getDataset();
	}
}
