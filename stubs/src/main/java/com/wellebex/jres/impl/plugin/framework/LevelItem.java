// Stand-in for the platform's load-level group (not served by any registry): the plugins of one level and
// the order in which they finished initialising.
package com.wellebex.jres.impl.plugin.framework;

import java.util.ArrayList;
import java.util.List;

public class LevelItem {

	private final int level;
	private final List<PluginInfo> infoList = new ArrayList<PluginInfo>();
	private final List<PluginInfo> initSequence = new ArrayList<PluginInfo>();

	public LevelItem(int level) {
		this.level = level;
	}

	public List<PluginInfo> getInfoList() {
		return infoList;
	}

	public List<PluginInfo> getInitSequence() {
		return initSequence;
	}

	public void appendSequence(PluginInfo info) {
		initSequence.add(info);
	}
}
