// Stand-in for the platform's plugin framework exception (not served by any registry).
package com.wellebex.jres.interfaces.pluginFramework.exception;

import com.wellebex.jres.interfaces.exception.JRESBaseException;

public class InvalidPluginClassName extends JRESBaseException {

	private static final long serialVersionUID = 1L;

	public InvalidPluginClassName(String serviceId, String className, Throwable cause) {
		super(cause, "268", "plugin[" + serviceId + "] has no instance of " + className);
	}
}
