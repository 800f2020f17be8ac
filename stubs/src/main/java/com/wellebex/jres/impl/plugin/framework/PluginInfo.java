// Stand-in for the platform's plugin record (not served by any registry). States: 0 new or destroyed,
// 1 initialising, 2 initialised or stopped, 3 started, -2 init failed, -3 start failed.
package com.wellebex.jres.impl.plugin.framework;

import com.wellebex.jres.interfaces.configuration.IConfiguration;
import com.wellebex.jres.interfaces.pluginFramework.IPluginService;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class PluginInfo {

	/** Flags shared by every framework in the JVM. */
	public static final Map<String, Object> pluginMap = new ConcurrentHashMap<String, Object>();

	/** The load level a plugin has when its configuration names none. */
	public static final int DEFAULT_LOAD_LEVEL = 4;

	private String serviceId;
	private String serviceClass;
	private String[] dependServices;
	private int loadLevel = DEFAULT_LOAD_LEVEL;
	private IConfiguration pluginConfiguration;
	private Map<String, String> otherConfigurations;
	private boolean loadable;
	private volatile int state;
	private IPluginService pluginInstance;

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getServiceClass() {
		return serviceClass;
	}

	public void setServiceClass(String serviceClass) {
		this.serviceClass = serviceClass;
	}

	public String[] getDependServices() {
		return dependServices;
	}

	public void setDependServices(String[] dependServices) {
		this.dependServices = dependServices;
	}

	public int getLoadLevel() {
		return loadLevel;
	}

	public void setLoadLevel(int loadLevel) {
		this.loadLevel = loadLevel;
	}

	public IConfiguration getPluginConfiguration() {
		return pluginConfiguration;
	}

	public void setPluginConfiguration(IConfiguration pluginConfiguration) {
		this.pluginConfiguration = pluginConfiguration;
	}

	public Map<String, String> getOtherConfigurations() {
		return otherConfigurations;
	}

	public void setOtherConfigurations(Map<String, String> otherConfigurations) {
		this.otherConfigurations = otherConfigurations;
	}

	public boolean isLoadable() {
		return loadable;
	}

	public void setLoadable(boolean loadable) {
		this.loadable = loadable;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public IPluginService getPluginInstance() {
		return pluginInstance;
	}

	public void setPluginInstance(IPluginService pluginInstance) {
		this.pluginInstance = pluginInstance;
	}

	public boolean canInit() {
		return state == 0;
	}

	public boolean canStart() {
		return state == 2;
	}

	public boolean hasStarted() {
		return state == 3;
	}

	/** "service-id" and "load-level", for filtering services. */
	public Properties getFilterProperties() {
		Properties properties = new Properties();
		properties.setProperty("service-id", serviceId);
		properties.setProperty("load-level", String.valueOf(loadLevel));
		return properties;
	}
}
