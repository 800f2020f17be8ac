/*
 * Business exception that passes its code to BaseException and sets the message to greeting
 * refused followed by the code.
 */
package com.wellebex.jresplus.remoting.demo;

import com.wellebex.jresplus.exception.BaseException;

public class GreetException extends BaseException {

	private static final long serialVersionUID = 1L;

	public GreetException(String code) {
		super(code);
		setErrorMessage("greeting refused: " + code);
	}
}
