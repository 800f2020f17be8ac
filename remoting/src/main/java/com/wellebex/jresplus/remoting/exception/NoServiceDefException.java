/*
 * Signals that no service definition matches a call, under code "256". It records either the
 * reflected method, or the service and function ids together with a readable message naming both.
 */
package com.wellebex.jresplus.remoting.exception;

import com.wellebex.jresplus.exception.BaseException;

import java.lang.reflect.Method;

public class NoServiceDefException extends BaseException {

	private static final long serialVersionUID = 1L;


	public NoServiceDefException(Method method){
		super(ErrorDef.ERR_NO_SERVICE_DEF);
		put("method", method);
	}
	
	public NoServiceDefException(String serviceId, String functionId) {
		super(ErrorDef.ERR_NO_SERVICE_DEF, new Object[] { serviceId,
				functionId });
		put("service_id", serviceId);
		put("function_id", functionId);
		setErrorMessage("No service definition, service_id["
				+ serviceId + "], function_id[" + functionId
				+ "].");
	}
}
