// Stand-in for the platform's runtime exception (not served by any registry).
package com.wellebex.jres.interfaces.exception;

import java.util.Arrays;

public class JRESBaseRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String errorNo;

	public JRESBaseRuntimeException(String message) {
		super(message);
		this.errorNo = "-1";
	}

	public JRESBaseRuntimeException(Throwable cause, String errorNo, Object[] params) {
		super("error[" + errorNo + "] " + Arrays.toString(params), cause);
		this.errorNo = errorNo;
	}

	public String getErrorNo() {
		return errorNo;
	}
}
