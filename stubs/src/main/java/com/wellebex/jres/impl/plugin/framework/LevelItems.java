// Stand-in for the platform's load-level grouping (not served by any registry): plugins grouped by load level,
// levels in ascending order.
package com.wellebex.jres.impl.plugin.framework;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LevelItems {

	private final TreeMap<Integer, LevelItem> items = new TreeMap<Integer, LevelItem>();

	public void dealLoadLevel(Map<String, PluginInfo> pluginsInfoMap) {
		for (PluginInfo info : pluginsInfoMap.values()) {
			getLevelItem(info.getLoadLevel()).getInfoList().add(info);
		}
	}

	public LevelItem getLevelItem(int level) {
		LevelItem item = items.get(level);
		if (item == null) {
			item = new LevelItem(level);
			items.put(level, item);
		}
		return item;
	}

	public List<LevelItem> getLevelItems() {
		return new ArrayList<LevelItem>(items.values());
	}

	/** Levels from "from" (inclusive) to "to" (exclusive); a negative "to" has no upper bound. */
	public List<LevelItem> getLevelItems(int from, int to) {
		return new ArrayList<LevelItem>(to < 0 ? items.tailMap(from).values() : items.subMap(from, to).values());
	}
}
