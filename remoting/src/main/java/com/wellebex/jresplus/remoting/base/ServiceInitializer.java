package com.wellebex.jresplus.remoting.base;

import java.util.List;

/**
 * 服务初始化器.<br>
 */
public interface ServiceInitializer {

	/**
	 * 执行JresPlus远程服务初始化过程.
	 * 
	 * @throws Exception
	 */
	public void init() throws Exception;

	/**
	 * 获取服务定义解析器列表.
	 * 
	 * @return
	 */
	public List<ServiceDefinitionParser> getParserList();

	/**
	 * 获取JresPlus服务是否准备好.
	 */
	public boolean isReady();

}
