/*
 * Wraps an underlying cause as a system error under the unknown error code "-1".
 */
package com.wellebex.jresplus.remoting.exception;

import com.wellebex.jresplus.exception.BaseException;

public class SystemException extends BaseException{
	/**
	 * 系统异常
	 */
	private static final long serialVersionUID = 9002152266651118663L;
	
	public SystemException(Throwable cause) {
		super(cause,ErrorDef.ERR_UNKNOWN);
	}

}
