/*
 * Base type for call handlers. A ServiceExporter sets the target bean and its interface, then
 * calls init. Subclasses report the service and function ids they serve and the ServiceInfo list
 * sent at platform registration. They run calls by those ids with positional arguments.
 */
package com.wellebex.jresplus.remoting.server;

import java.util.List;
import java.util.Set;

public abstract class ServiceProcessor {

	protected Class serviceInterface;
	protected Object service;

	/* 初始化 */
	public abstract void init();

	/* 根据请求输出调用结果 */
	public abstract Object execute(String serviceId, String functionId, Object[] parameters) throws Exception;

	/* 获取支持的服务号 */
	public abstract Set<String> getSupportServiceId();

	public abstract Set<String> getSupportFunctionId();

	public abstract List<ServiceInfo> getAllServiceInfo();

	public Class getServiceInterface() {
		return serviceInterface;
	}

	public void setServiceInterface(Class serviceInterface) {
		this.serviceInterface = serviceInterface;
	}

	public Object getService() {
		return service;
	}

	public void setService(Object service) {
		this.service = service;
	}

}
