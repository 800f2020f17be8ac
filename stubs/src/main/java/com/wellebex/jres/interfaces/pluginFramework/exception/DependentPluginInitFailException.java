// Stand-in for the platform's plugin framework exception (not served by any registry).
package com.wellebex.jres.interfaces.pluginFramework.exception;

import com.wellebex.jres.interfaces.exception.JRESBaseException;

public class DependentPluginInitFailException extends JRESBaseException {

	private static final long serialVersionUID = 1L;

	public DependentPluginInitFailException(String serviceId, String dependServiceId) {
		super(null, "263", "plugin[" + serviceId + "] depends on failed plugin[" + dependServiceId + "]");
	}
}
