// Stand-in for the platform's framework event handler (not served by any registry).
package com.wellebex.jres.common.pluginFramework.daemon;

import com.wellebex.jres.common.pluginFramework.daemon.callback.JustAfterStartCallBack;

public class FrameworkStartedHandler extends FrameworkHandler {

	public FrameworkStartedHandler(JustAfterStartCallBack callBack) {
		super(callBack);
	}
}
