/*
 * Keeps every added service definition in a list and indexes it three ways: by interface Method,
 * by function number and by service number. Lookups by id try the function number first and fall
 * back to the service number, and null or empty keys are never indexed or searched. Adding is
 * synchronized, while lookups read the concurrent maps without locking.
 */
package com.wellebex.jresplus.remoting.impl;

import com.wellebex.jresplus.remoting.base.ServiceDefinition;
import com.wellebex.jresplus.remoting.base.ServiceDefinitionContainer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 默认的服务定义容器，按接口方法、功能号和服务号查找服务定义
 */
public class ServiceDefinitionContainerImpl implements ServiceDefinitionContainer {

	/**
	 * Holds every definition, including ones with no usable key; getAllDefinitions returns this
	 * list itself, not a copy.
	 */
	private final List<ServiceDefinition> definitions = new ArrayList<ServiceDefinition>();
	private final Map<Method, ServiceDefinition> methodMapping = new ConcurrentHashMap<Method, ServiceDefinition>();
	/**
	 * A later definition with the same function number replaces the earlier one here, though both
	 * stay in the list.
	 */
	private final Map<String, ServiceDefinition> functionIdMapping = new ConcurrentHashMap<String, ServiceDefinition>();
	private final Map<String, ServiceDefinition> serviceIdMapping = new ConcurrentHashMap<String, ServiceDefinition>();

	/** 是否对服务入参做bean validation校验 */
	private boolean validateObject;

	public ServiceDefinition getServiceDefinition(Method method) {
		return method == null ? null : methodMapping.get(method);
	}

	/**
	 * 先按功能号查找，找不到时按服务号查找
	 */
	public ServiceDefinition getServiceDefinition(String serviceId, String functionId) {
		ServiceDefinition definition = null;
		// For ("S1", "") the function map is skipped and the definition indexed under S1 is
		// returned.
		if (functionId != null && functionId.length() > 0) {
			definition = functionIdMapping.get(functionId);
		}
		if (definition == null && serviceId != null && serviceId.length() > 0) {
			definition = serviceIdMapping.get(serviceId);
		}
		return definition;
	}

	public synchronized void addDefinition(ServiceDefinition definition) {
		definitions.add(definition);
		if (definition.getServiceMethod() != null) {
			methodMapping.put(definition.getServiceMethod(), definition);
		}
		if (definition.getFunctionId() != null && definition.getFunctionId().length() > 0) {
			functionIdMapping.put(definition.getFunctionId(), definition);
		}
		if (definition.getServiceId() != null && definition.getServiceId().length() > 0) {
			serviceIdMapping.put(definition.getServiceId(), definition);
		}
	}

	public void addDefinitions(List<ServiceDefinition> definitions) {
		for (ServiceDefinition definition : definitions) {
			addDefinition(definition);
		}
	}

	public Collection<ServiceDefinition> getAllDefinitions() {
		return definitions;
	}

	public boolean IsValidateObject() {
		return validateObject;
	}

	public void setValidateObject(boolean validateObject) {
		this.validateObject = validateObject;
	}
}
