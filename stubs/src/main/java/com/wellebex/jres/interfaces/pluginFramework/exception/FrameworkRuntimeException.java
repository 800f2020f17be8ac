// Stand-in for the platform's plugin framework runtime exception (not served by any registry).
package com.wellebex.jres.interfaces.pluginFramework.exception;

import com.wellebex.jres.interfaces.exception.JRESBaseRuntimeException;

public class FrameworkRuntimeException extends JRESBaseRuntimeException {

	private static final long serialVersionUID = 1L;

	public FrameworkRuntimeException(Throwable cause, String errorNo, Object[] params) {
		super(cause, errorNo, params);
	}
}
