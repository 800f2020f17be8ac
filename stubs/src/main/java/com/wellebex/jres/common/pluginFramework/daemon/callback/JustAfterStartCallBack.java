// Stand-in for the platform's framework callback (not served by any registry): logs that the event was handled.
package com.wellebex.jres.common.pluginFramework.daemon.callback;

import org.slf4j.LoggerFactory;

public class JustAfterStartCallBack implements Runnable {

	public void run() {
		LoggerFactory.getLogger(JustAfterStartCallBack.class).info("[framework] JustAfterStartCallBack");
	}
}
