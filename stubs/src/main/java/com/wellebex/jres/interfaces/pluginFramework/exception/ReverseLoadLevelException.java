// Stand-in for the platform's plugin framework exception (not served by any registry).
package com.wellebex.jres.interfaces.pluginFramework.exception;

import com.wellebex.jres.interfaces.exception.JRESBaseException;

public class ReverseLoadLevelException extends JRESBaseException {

	private static final long serialVersionUID = 1L;

	public ReverseLoadLevelException(String dependServiceId, int dependLevel, String serviceId, int level) {
		super(null, "264", "plugin[" + serviceId + "] at load-level " + level + " depends on plugin[" + dependServiceId + "] at higher load-level " + dependLevel);
	}
}
