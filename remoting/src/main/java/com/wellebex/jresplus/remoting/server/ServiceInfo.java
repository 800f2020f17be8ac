/*
 * Immutable record of one service registered on the service bus: its service id, function id and
 * description, set once in the constructor and only read afterwards.
 */
package com.wellebex.jresplus.remoting.server;

/**
 * 注册到服务总线的服务信息
 */
public class ServiceInfo {

	private final String serviceId;
	private final String functionId;
	private final String desc;

	public ServiceInfo(String serviceId, String functionId, String desc) {
		this.serviceId = serviceId;
		this.functionId = functionId;
		this.desc = desc;
	}

	public String getServiceId() {
		return serviceId;
	}

	public String getFunctionId() {
		return functionId;
	}

	public String getDesc() {
		return desc;
	}
}
