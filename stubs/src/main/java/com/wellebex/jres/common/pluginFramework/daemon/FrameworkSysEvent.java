// Stand-in for the platform's framework event channel (not served by any registry): events are queued for
// the daemon thread.
package com.wellebex.jres.common.pluginFramework.daemon;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class FrameworkSysEvent {

	private static final FrameworkSysEvent INSTANCE = new FrameworkSysEvent();

	private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

	public static FrameworkSysEvent getInstance() {
		return INSTANCE;
	}

	/** Sends the event of the handlers of this class name. */
	public void notify(String handlerClassName) {
		events.add(handlerClassName);
	}

	String take() throws InterruptedException {
		return events.take();
	}
}
