package com.wellebex.jresplus.cep.framework;

import com.wellebex.jres.interfaces.pluginFramework.IFramework;

/**
 * 插件化框架接口,对外提供的启动类
 */
public abstract class PluginFramework implements IFramework {
	/**
	 *
	 * 启动
	 * @exception
	 */
	public abstract void start(String propPath) throws Exception;


	/**
	 *
	 * 停机
	 * @exception
	 */
	public abstract void stop() throws Exception;
}
