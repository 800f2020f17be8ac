// Stand-in for the platform's framework observer thread (not served by any registry): hands each sent event
// to the registered handlers of that class.
package com.wellebex.jres.common.pluginFramework.daemon;

public class FrameworkDaemonThread extends Thread {

	public FrameworkDaemonThread() {
		super("jres-framework-daemon");
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			while (true) {
				String event = FrameworkSysEvent.getInstance().take();
				for (FrameworkHandler handler : FrameworkHandlerRegistry.getInstance().getHandlers()) {
					if (handler.getClass().getName().equals(event)) {
						handler.handle();
					}
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
