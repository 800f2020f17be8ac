/*
 * Reports a failure to encode or decode call parameters under code "258". The caller's text is set
 * as the error message alongside the cause.
 */
package com.wellebex.jresplus.remoting.exception;

import com.wellebex.jresplus.exception.BaseException;

public class ParseParamsException extends BaseException{
	/**
	 * 入参参数解析异常
	 */
	private static final long serialVersionUID = -4447230261455694296L;

	public ParseParamsException(String message, Throwable e) {
		super(e,ErrorDef.ERR_PARAM_EN_DE_CODE);
		setErrorMessage(message);
	}

}
