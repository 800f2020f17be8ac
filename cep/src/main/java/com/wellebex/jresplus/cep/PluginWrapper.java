/*
 * Plain holder that pairs a plugin's name and version with its service object and the plugins it
 * depends on. It only stores and returns these values and does no checking, so any field may be
 * null until a caller sets it.
 */
package com.wellebex.jresplus.cep;

import com.wellebex.jres.interfaces.pluginFramework.IPluginService;

/**
* 封装插件的包装类
*/
public class PluginWrapper {
    private String pluginName;
    private IPluginService pluginService;
    /**
     * Dependencies are kept as one raw string; nothing here splits or checks them, so the caller
     * decides the format.
     */
    private String dependPlugins;
    private String version; //版本号


    /**
     * 获取插件名称
     *
     * @return
     */
    public String getPluginName() {
        return pluginName;
    }

    /**
     * 设置插件名称
     *
     * @param pluginName
     */
    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    /**
     * 获取插件服务
     *
     * @return
     */
    public IPluginService getPluginService() {
        return pluginService;
    }

    /**
     * 设置插件服务
     *
     * @param pluginService
     */
    public void setPluginService(IPluginService pluginService) {
        this.pluginService = pluginService;
    }

    /**
     * 获取依赖插件
     *
     * @return
     */
    public String getDependPlugins() {
        return dependPlugins;
    }

    /**
     * 设置依赖插件
     *
     * @param dependPlugins
     */
    public void setDependPlugins(String dependPlugins) {
        this.dependPlugins = dependPlugins;
    }

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
    
}
