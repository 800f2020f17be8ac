/*
 * Unchecked exception carrying an error code, optional message parameters and named properties.
 * Its message falls back to the superclass message when none is set. The code is fixed at
 * construction, while properties, parameters and message can be set afterwards.
 */
package com.wellebex.jresplus.exception;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务异常基类：错误码、错误参数、按加入顺序保存的命名属性及错误信息
 */
public class BaseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private String errorCode;

	/**
	 * An empty array when no parameters are given, although the two-argument constructor and
	 * setErrorParams can still store null.
	 */
	private Object[] errorParams = new Object[0];

	private String errorMessage;

	/**
	 * Keeps property names in first-put order, because the HashMap below keeps no order.
	 */
	private List<String> errorPropNames = new ArrayList<String>();

	private Map<String, Object> errorProperties = new HashMap<String, Object>();

	public BaseException(String errorCode) {
		this.errorCode = errorCode;
	}

	public BaseException(String errorCode, Object[] errorParams) {
		this.errorCode = errorCode;
		this.errorParams = errorParams;
	}

	public BaseException(Throwable cause, String errorCode) {
		super(cause);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public Object[] getErrorParams() {
		return errorParams;
	}

	public void setErrorParams(Object[] errorParams) {
		this.errorParams = errorParams;
	}

	/**
	 * 加入命名属性，同名属性保留第一次加入的位置
	 */
	public void put(String name, Object value) {
		// For example, put("a",1), put("b",2), put("a",3) leaves the names [a, b] with a mapped to
		// 3.
		if (!errorProperties.containsKey(name)) {
			errorPropNames.add(name);
		}
		errorProperties.put(name, value);
	}

	public List<String> getErrorPropNames() {
		return errorPropNames;
	}

	public Map<String, Object> getErrorProperties() {
		return errorProperties;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * 设置的错误信息，未设置时为原因的信息
	 */
	@Override
	public String getMessage() {
		// Under the cause constructor the fallback is the cause's toString; under the other
		// constructors it is null.
		return errorMessage != null ? errorMessage : super.getMessage();
	}
}
