// Stand-in for the platform's checked exception (not served by any registry): an error number and its parameters.
package com.wellebex.jres.interfaces.exception;

import java.util.Arrays;

public class JRESBaseException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String errorNo;

	public JRESBaseException(String message) {
		this(null, "-1", message);
	}

	public JRESBaseException(Throwable cause, String errorNo, String message) {
		super(message, cause);
		this.errorNo = errorNo;
	}

	public JRESBaseException(Throwable cause, String errorNo, Object[] params) {
		this(cause, errorNo, "error[" + errorNo + "] " + Arrays.toString(params));
	}

	public String getErrorNo() {
		return errorNo;
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
