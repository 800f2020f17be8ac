// Stand-in for the platform's plugin framework exception (not served by any registry).
package com.wellebex.jres.interfaces.pluginFramework.exception;

import com.wellebex.jres.interfaces.exception.JRESBaseException;

public class FrameworkException extends JRESBaseException {

	private static final long serialVersionUID = 1L;

	public FrameworkException(String errorNo, Object[] params) {
		super(null, errorNo, params);
	}

	public FrameworkException(Throwable cause, String errorNo, Object[] params) {
		super(cause, errorNo, params);
	}
}
