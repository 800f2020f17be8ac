/*
 * Checked exception that keeps both a message and the cause that made processing fail.
 */
package com.wellebex.jresplus.util.async;

/**
 * 异步处理失败
 */
public class AsyncProcessException extends Exception {

	private static final long serialVersionUID = 1L;

	public AsyncProcessException(String message, Throwable cause) {
		super(message, cause);
	}
}
