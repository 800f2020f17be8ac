/*
 * Mutable record of one remote service: its service number, function number, description, the
 * interface Method it backs, and the request and response Parameter trees. It is filled through
 * setters and then found by method, function number or service number in a definition container;
 * toString shows only the two ids and the method.
 */
package com.wellebex.jresplus.remoting.base;

import com.wellebex.jresplus.remoting.definition.parameter.Parameter;

import java.lang.reflect.Method;

/**
 * 服务定义：服务号、功能号、接口方法及请求和响应参数
 */
public class ServiceDefinition {

	private String serviceId;
	private String functionId;
	private String desc;
	/**
	 * Key for lookup by Method; when null, the definition can be found only by its ids.
	 */
	private Method serviceMethod;
	private Parameter request;
	private Parameter response;

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getFunctionId() {
		return functionId;
	}

	public void setFunctionId(String functionId) {
		this.functionId = functionId;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Method getServiceMethod() {
		return serviceMethod;
	}

	public void setServiceMethod(Method serviceMethod) {
		this.serviceMethod = serviceMethod;
	}

	public Parameter getRequest() {
		return request;
	}

	public void setRequest(Parameter request) {
		this.request = request;
	}

	public Parameter getResponse() {
		return response;
	}

	public void setResponse(Parameter response) {
		this.response = response;
	}

	@Override
	public String toString() {
		return "serviceId[" + serviceId + "] functionId[" + functionId + "] method[" + serviceMethod + "]";
	}
}
