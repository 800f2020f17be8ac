/*
 * Carries a remote error number and error text: the number also becomes the base error code and
 * the text the error message. Path info starts null and is only filled by its setter.
 */
package com.wellebex.jresplus.remoting.exception;

import com.wellebex.jresplus.exception.BaseException;

/**
 * 远程服务异常，带错误号、错误信息和错误路径信息
 */
public class RemotingServiceException extends BaseException {

	private static final long serialVersionUID = 1L;

	private String errorNo;
	private String errorInfo;
	private String errorPathInfo;

	public RemotingServiceException(String errorNo, String errorInfo) {
		super(errorNo);
		this.errorNo = errorNo;
		this.errorInfo = errorInfo;
		setErrorMessage(errorInfo);
	}

	public String getErrorNo() {
		return errorNo;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public String getErrorPathInfo() {
		return errorPathInfo;
	}

	public void setErrorPathInfo(String errorPathInfo) {
		this.errorPathInfo = errorPathInfo;
	}
}
