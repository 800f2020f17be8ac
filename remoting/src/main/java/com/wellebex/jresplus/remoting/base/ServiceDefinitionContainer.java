/*
 * Stores service definitions and finds them either by the reflected interface method, as
 * ServiceProxy does on every call, or by service id and function id.
 */
package com.wellebex.jresplus.remoting.base;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;

/**
 * 扩展接口: 服务定义存储容器.<br>
 */
public interface ServiceDefinitionContainer {

	public ServiceDefinition getServiceDefinition(Method method);

	/**
	 * 获取服务定义信息
	 * 
	 * @param serviceId
	 * @param functionId
	 * @return
	 */
	public ServiceDefinition getServiceDefinition(String serviceId, String functionId);

	public void addDefinition(ServiceDefinition definition);

	public void addDefinitions(List<ServiceDefinition> definitions);

	@Deprecated
	public Collection<ServiceDefinition> getAllDefinitions();

	/**
	 * 判断当前容器是否有效.
	 */
	public boolean IsValidateObject();
}
