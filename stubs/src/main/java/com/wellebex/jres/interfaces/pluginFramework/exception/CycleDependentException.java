// Stand-in for the platform's plugin framework exception (not served by any registry).
package com.wellebex.jres.interfaces.pluginFramework.exception;

import com.wellebex.jres.interfaces.exception.JRESBaseException;

public class CycleDependentException extends JRESBaseException {

	private static final long serialVersionUID = 1L;

	public CycleDependentException(String serviceId) {
		super(null, "261", "cycle dependence at plugin[" + serviceId + "]");
	}
}
