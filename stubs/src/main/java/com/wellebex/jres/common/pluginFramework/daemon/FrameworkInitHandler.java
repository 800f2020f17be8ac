// Stand-in for the platform's framework event handler (not served by any registry).
package com.wellebex.jres.common.pluginFramework.daemon;

import com.wellebex.jres.common.pluginFramework.daemon.callback.BeforePrepareCallBack;

public class FrameworkInitHandler extends FrameworkHandler {

	public FrameworkInitHandler(BeforePrepareCallBack callBack) {
		super(callBack);
	}
}
