// Stand-in for the T2 SDK's exception (not served by any registry).
package com.wellebex.t2sdk.interfaces;

public class T2SDKException extends Exception {

	private static final long serialVersionUID = 1L;

	public T2SDKException(String message) {
		super(message);
	}
}
