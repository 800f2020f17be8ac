package com.wellebex.jresplus.remoting.server;

import java.util.List;

/**
 * 主要处理保存系统中所有的服务处理器
 */
public interface ServiceProcessorContainer {

	/**
	 * 根据serviceId、functionId查找服务处理器
	 */
	public ServiceProcessor getServiceProcessor(String serviceId, String functionId);

	/**
	 * 获取所有的服务处理器
	 */
	public List<ServiceProcessor> getAllServiceProcessors();

	/**
	 * 添加单个服务处理器
	 */
	public void addProcessor(ServiceProcessor processor);

	/**
	 * 添加多个服务处理器
	 */
	public void addProcessor(List<ServiceProcessor> processor);

}
