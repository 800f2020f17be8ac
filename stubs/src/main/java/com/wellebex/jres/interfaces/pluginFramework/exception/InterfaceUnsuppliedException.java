// Stand-in for the platform's plugin framework exception (not served by any registry).
package com.wellebex.jres.interfaces.pluginFramework.exception;

import com.wellebex.jres.interfaces.exception.JRESBaseException;

public class InterfaceUnsuppliedException extends JRESBaseException {

	private static final long serialVersionUID = 1L;

	public InterfaceUnsuppliedException(String serviceId, String interfaceName) {
		super(null, "266", "plugin[" + serviceId + "] does not supply " + interfaceName);
	}
}
