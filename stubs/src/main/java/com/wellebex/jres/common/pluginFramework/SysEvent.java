// Stand-in for the platform's system event (not served by any registry).
package com.wellebex.jres.common.pluginFramework;

import com.wellebex.jres.interfaces.pluginFramework.ISysEvent;

public class SysEvent implements ISysEvent {

	private final String name;

	public SysEvent(String name) {
		this.name = name;
	}
}
