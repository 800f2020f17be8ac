/*
 * Checked exception that carries a text message but no wrapped cause.
 */
package com.wellebex.jresplus.ui.jcomb;

public class CombinerException extends Exception {

	private static final long serialVersionUID = 1L;

	public CombinerException(String msg) {
		super(msg);
	}
}
