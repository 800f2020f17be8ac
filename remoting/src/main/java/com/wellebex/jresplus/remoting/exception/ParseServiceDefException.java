/*
 * Raised when a service definition cannot be parsed; both constructors use the type-parse error
 * code, and the second also keeps the cause.
 */
package com.wellebex.jresplus.remoting.exception;

import com.wellebex.jresplus.exception.BaseException;

/**
 * 服务定义解析异常
 */
public class ParseServiceDefException extends BaseException {

	private static final long serialVersionUID = 1L;

	public ParseServiceDefException(String message) {
		super(ErrorDef.ERR_TYPE_PARSE);
		setErrorMessage(message);
	}

	public ParseServiceDefException(String message, Throwable e) {
		super(e, ErrorDef.ERR_TYPE_PARSE);
		setErrorMessage(message);
	}
}
