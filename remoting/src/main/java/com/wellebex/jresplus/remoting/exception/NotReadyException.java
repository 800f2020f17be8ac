/*
 * Signals that remote service support is not ready, using the unknown-error code with the caller's
 * message.
 */
package com.wellebex.jresplus.remoting.exception;

import com.wellebex.jresplus.exception.BaseException;

/**
 * 远程服务组件未准备好
 */
public class NotReadyException extends BaseException {

	private static final long serialVersionUID = 1L;

	public NotReadyException(String message) {
		super(ErrorDef.ERR_UNKNOWN);
		setErrorMessage(message);
	}
}
