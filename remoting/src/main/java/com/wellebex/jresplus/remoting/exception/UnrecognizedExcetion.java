/*
 * Wraps a cause under the unknown error code "-1", the same code SystemException uses. The
 * two-argument constructor also sets an explicit error message.
 */
package com.wellebex.jresplus.remoting.exception;

import com.wellebex.jresplus.exception.BaseException;

public class UnrecognizedExcetion extends BaseException{
	/**
	 * 未识别异常
	 */
	private static final long serialVersionUID = 1032330440641344272L;
	
	public UnrecognizedExcetion(Throwable cause) {
		super(cause,ErrorDef.ERR_UNKNOWN);
	}
	
	public UnrecognizedExcetion(String message,Throwable cause) {
		super(cause,ErrorDef.ERR_UNKNOWN);
		setErrorMessage(message);
	}

}
