/*
 * Test plugin that writes each lifecycle call it gets into one shared static list, as "init <id>",
 * "start <id>", "stop <id>" or "destroy <id>", using the service id it saved in init. It keeps the
 * dependencies and configurations the framework injects in insertion-ordered maps so tests can
 * inspect them. queryService returns the plugin itself for the IManageable and IIoC interface
 * names and null for anything else. The empty nested subclasses give each declared plugin its own
 * class while all of them keep the same recording behaviour.
 */
package com.wellebex.jresplus.cep;

import com.wellebex.jres.interfaces.configuration.IConfiguration;
import com.wellebex.jres.interfaces.pluginFramework.ICommand;
import com.wellebex.jres.interfaces.pluginFramework.IIoC;
import com.wellebex.jres.interfaces.pluginFramework.IManageable;
import com.wellebex.jres.interfaces.pluginFramework.IPluginContext;
import com.wellebex.jres.interfaces.pluginFramework.IPluginService;
import com.wellebex.jres.interfaces.pluginFramework.ISysEvent;
import com.wellebex.jres.interfaces.share.dataset.IDatasets;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A plugin for the tests that records what the framework does with it; one subclass per plugin. */
public class RecordingPlugin implements IPluginService, IManageable, IIoC {

	/**
	 * Static, so every instance and every test shares it; tests must clear it themselves, and the
	 * order of its entries is the order the framework made the calls.
	 */
	public static final List<String> EVENTS = new ArrayList<String>();

	public final Map<String, IConfiguration> configurations = new LinkedHashMap<String, IConfiguration>();
	public final Map<String, IPluginService> dependencies = new LinkedHashMap<String, IPluginService>();
	/**
	 * Set only in init, so a call that reaches the plugin before init records "null" as the id.
	 */
	private String serviceId;

	public IPluginService queryService(String serviceId) {
		return IManageable.class.getName().equals(serviceId) || IIoC.class.getName().equals(serviceId) ? this : null;
	}

	public void init(IPluginContext context) {
		serviceId = context.getServiceId();
		EVENTS.add("init " + serviceId);
	}

	public void start() {
		EVENTS.add("start " + serviceId);
	}

	public void stop() {
		EVENTS.add("stop " + serviceId);
	}

	public void destory() {
		EVENTS.add("destroy " + serviceId);
	}

	public IDatasets processManageCommand(ICommand command) {
		return null;
	}

	public String processSysEvent(ISysEvent sysEvent, long outTime) {
		return null;
	}

	public void addDependService(String serviceId, IPluginService instance) {
		dependencies.put(serviceId, instance);
	}

	public void addConfiguraion(String beanName, IConfiguration instance) {
		configurations.put(beanName, instance);
	}

	public static class Log extends RecordingPlugin {
	}

	public static class Base extends RecordingPlugin {
	}

	public static class App extends RecordingPlugin {
	}

	public static class CycleA extends RecordingPlugin {
	}

	public static class CycleB extends RecordingPlugin {
	}

	public static class Missing extends RecordingPlugin {
	}

	public static class Reverse extends RecordingPlugin {
	}

	public static class Late extends RecordingPlugin {
	}

	public static class BadLevel extends RecordingPlugin {
	}
}
