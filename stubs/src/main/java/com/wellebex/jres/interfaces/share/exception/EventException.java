// Stand-in for the platform's event exception (not served by any registry).
package com.wellebex.jres.interfaces.share.exception;

import com.wellebex.jres.interfaces.exception.JRESBaseException;

public class EventException extends JRESBaseException {

	private static final long serialVersionUID = 1L;

	public EventException(String message) {
		super(message);
	}
}
