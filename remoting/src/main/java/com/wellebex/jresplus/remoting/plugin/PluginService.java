/*
 * Plugin entry point for the plugin framework. queryService matches the requested id against the
 * fully qualified names of IManageable and IIoC and returns the matching handler, or null for
 * anything else. The manager's init takes the service id from the plugin context, hands it to the
 * owned BizService and registers that BizService with the platform service context. start and stop
 * delegate to BizService. serviceName stays null until init runs, and ServiceExporter reads it
 * when registering services.
 */
package com.wellebex.jresplus.remoting.plugin;

import com.wellebex.jres.common.cep.context.ContextUtil;
import com.wellebex.jres.interfaces.cep.bizmodule.IBizService;
import com.wellebex.jres.interfaces.configuration.IConfiguration;
import com.wellebex.jres.interfaces.pluginFramework.ICommand;
import com.wellebex.jres.interfaces.pluginFramework.IIoC;
import com.wellebex.jres.interfaces.pluginFramework.IManageable;
import com.wellebex.jres.interfaces.pluginFramework.IPluginContext;
import com.wellebex.jres.interfaces.pluginFramework.IPluginService;
import com.wellebex.jres.interfaces.pluginFramework.ISysEvent;
import com.wellebex.jres.interfaces.share.dataset.IDatasets;
import com.wellebex.jresplus.remoting.exception.SystemException;
import com.wellebex.jresplus.remoting.server.ServiceExporter;

import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class PluginService implements IPluginService {

	private static final Logger logger = LoggerFactory.getLogger(PluginService.class);

	private Manager manager = new Manager();

	private IoC ioc = new IoC();

	private BizService bizService = new BizService();

	private String serviceName;
	
	/**
	 * Optional injection of every ServiceExporter bean keyed by bean name. It is null when none
	 * exist and is used only for debug logging in init.
	 */
	@Autowired(required=false)
	private Map<String, ServiceExporter> exporters;

	@Override
	public IPluginService queryService(String serviceId) {
		if (IManageable.class.getName().equals(serviceId)) {
			return manager;
		} else if (IIoC.class.getName().equals(serviceId)) {
			return ioc;
		}
		return null;
	}

	public String getServiceName() {
		return serviceName;
	}

	/**
	 * Inner class, so init writes the outer serviceName field that getServiceName returns.
	 */
	private class Manager implements IManageable {

		@Override
		public IPluginService queryService(String serviceId) {
			return null;
		}

		@Override
		public IDatasets processManageCommand(ICommand command) {
			return null;
		}

		@Override
		public String processSysEvent(ISysEvent sysEvent, long outTime) {
			return null;
		}

		@Override
		public void init(IPluginContext pluginContext) {
			serviceName = pluginContext.getServiceId();
			// The name must reach BizService before start, because start registers under it.
			PluginService.this.bizService.setServiceName(serviceName);
			// 注册 bizService.
			ContextUtil.getServiceContext().registerService(PluginService.this.bizService,
					"bizService", serviceName, IBizService.class);
			
			// 输出已发现的服务模块
			if (exporters != null) {
				Set<String> keys = exporters.keySet();
				for (String key : keys) {
					logger.debug("Found serviceModule: " + key);
				}
			}
		}

		@Override
		public void start() {
			// A start failure is rethrown, so the plugin framework does not see the plugin as
			// started.
			try {
				bizService.start();
			} catch (Exception e) {
				throw new SystemException(e);
			}
		}

		/**
		 * Unlike start, a stop failure is printed and swallowed, so the framework sees stop
		 * complete.
		 */
		@Override
		public void stop() {
			try {
				bizService.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void destory() {

		}

	}

	private class IoC implements IIoC {

		@Override
		public IPluginService queryService(String serviceId) {
			return null;
		}

		@Override
		public void addDependService(String serviceId, IPluginService instance) {
		}

		@Override
		public void addConfiguraion(String beanName, IConfiguration instance) {
		}

	}

}
