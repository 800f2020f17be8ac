// Stand-in for the platform's plugin framework exception (not served by any registry).
package com.wellebex.jres.interfaces.pluginFramework.exception;

import com.wellebex.jres.interfaces.exception.JRESBaseException;

public class ElementToConfigurationException extends JRESBaseException {

	private static final long serialVersionUID = 1L;

	public ElementToConfigurationException(String serviceId, String element) {
		super(null, "267", "plugin[" + serviceId + "] has an unreadable " + element);
	}
}
