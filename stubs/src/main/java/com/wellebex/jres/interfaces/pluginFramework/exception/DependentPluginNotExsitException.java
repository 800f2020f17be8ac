// Stand-in for the platform's plugin framework exception (not served by any registry).
package com.wellebex.jres.interfaces.pluginFramework.exception;

import com.wellebex.jres.interfaces.exception.JRESBaseException;

public class DependentPluginNotExsitException extends JRESBaseException {

	private static final long serialVersionUID = 1L;

	public DependentPluginNotExsitException(String serviceId, String dependServiceId) {
		super(null, "262", "plugin[" + serviceId + "] depends on missing plugin[" + dependServiceId + "]");
	}
}
