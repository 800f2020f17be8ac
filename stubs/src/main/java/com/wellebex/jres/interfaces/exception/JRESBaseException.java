// Stand-in for the platform's checked exception (not served by any registry).
package com.wellebex.jres.interfaces.exception;

public class JRESBaseException extends Exception {

	private static final long serialVersionUID = 1L;

	public JRESBaseException(String message) {
		super(message);
	}
}
