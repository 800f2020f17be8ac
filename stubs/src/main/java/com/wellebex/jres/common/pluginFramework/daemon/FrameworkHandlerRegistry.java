// Stand-in for the platform's framework handler registry (not served by any registry).
package com.wellebex.jres.common.pluginFramework.daemon;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FrameworkHandlerRegistry {

	private static final FrameworkHandlerRegistry INSTANCE = new FrameworkHandlerRegistry();

	private final List<FrameworkHandler> handlers = new CopyOnWriteArrayList<FrameworkHandler>();

	public static FrameworkHandlerRegistry getInstance() {
		return INSTANCE;
	}

	public void registerFrameworkHandler(FrameworkHandler handler) {
		handlers.add(handler);
	}

	public List<FrameworkHandler> getHandlers() {
		return handlers;
	}
}
