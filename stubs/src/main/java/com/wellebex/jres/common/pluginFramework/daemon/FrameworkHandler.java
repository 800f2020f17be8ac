// Stand-in for the platform's framework event handler (not served by any registry): runs its callback when
// the event named after its class is sent.
package com.wellebex.jres.common.pluginFramework.daemon;

public class FrameworkHandler {

	private final Runnable callBack;

	public FrameworkHandler(Runnable callBack) {
		this.callBack = callBack;
	}

	public void handle() {
		callBack.run();
	}
}
