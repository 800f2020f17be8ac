/*
 * Spring bean that publishes one service interface to the remoting layer. After properties are
 * set, it resolves the implementing bean and wraps it in a ServiceProcessor added to the shared
 * ServiceContext container. It then resends the platform registration through
 * BizService.regFunctions. setApplicationContext must run before afterPropertiesSet, since both
 * steps look up beans through it. Each exporter resends every processor gathered so far, not only
 * its own.
 */
package com.wellebex.jresplus.remoting.server;

import com.wellebex.jres.common.cep.context.ContextUtil;
import com.wellebex.jres.interfaces.cep.channel.IServiceClient;
import com.wellebex.jresplus.remoting.base.ServiceContext;
import com.wellebex.jresplus.remoting.impl.DefaultServiceProcessor;
import com.wellebex.jresplus.remoting.plugin.BizService;
import com.wellebex.jresplus.remoting.plugin.PluginService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.remoting.support.RemoteExporter;

/**
 * 包装Service发布逻辑
 * 
 */
public class ServiceExporter extends RemoteExporter implements InitializingBean, ApplicationContextAware {
	private static final Logger logger = LoggerFactory.getLogger(ServiceExporter.class);
	private ServiceProcessor serviceProcessor;
	private ApplicationContext springContext;

	@Override
	public void afterPropertiesSet() throws Exception {
		// prepare must add the processor first so that the registration includes it. When prepare
		// returns early because no bean was found, registration still runs with the processors
		// already present.
		prepare();
		regService2Cep();
	}

	/**
	 * Prepare the remote service for use.
	 */
	public void prepare() {
		Class<?> serviceInterface = getServiceInterface();
		if (serviceInterface == null) {
			throw new IllegalArgumentException("Property 'serviceInterface' is required");
		}

		// With no explicit service, beans are looked up by interface type. None found means a
		// warning and no processor. More than one means the first value in the map's iteration
		// order is used.
		if (getService() == null) {
			// 通过 service interface type 获取 spring context 中的 bean
			Map<String, ?> beanMaps = springContext.getBeansOfType(serviceInterface);
			if (beanMaps.size() == 0) { // not found!
				logger.warn("[JRESPLUS REMOTING] 自动服务发布[" + serviceInterface + "]没有任何对应实现，忽略该服务模块的加载");
				return;
			}
			if (beanMaps.size() > 1) {
				logger.warn("[JRESPLUS REMOTING] 自动服务发布[" + serviceInterface + "]存在多个实现类，系统从中随机选取一个实现作为服务发布："
						+ beanMaps);
			}
			Collection<?> beans = beanMaps.values();
			Iterator<?> iterator = beans.iterator();
			if (iterator.hasNext()) {
				Object bean = iterator.next();
				setService(bean);
			}
		}

		// RemoteExporter's checks reject a null service and a service that does not implement the
		// interface, by throwing.
		checkService();
		checkServiceInterface();

		// DefaultServiceProcessor is the fallback. Service and interface are set before init so
		// that init can read them.
		if (serviceProcessor == null) {
			serviceProcessor = new DefaultServiceProcessor();
		}
		serviceProcessor.setService(getService());
		serviceProcessor.setServiceInterface(getServiceInterface());
		serviceProcessor.init();

		ServiceProcessorContainer processorContainer = ServiceContext.getServiceProcessorContainer();
		processorContainer.addProcessor(serviceProcessor);

		logger.info("[JRESPLUS REMOTING SERVER] service export add ServiceProcessor[{}] ", serviceProcessor);
	}

	/**
	 * Skips silently when there is no PluginService bean or no service client. getServiceName is
	 * null if the manager's init has not run yet.
	 */
	private void regService2Cep() {

		// 获取PluginService
		PluginService pluginService = null;
		try {
			pluginService = springContext.getBean(PluginService.class);
		} catch (NoSuchBeanDefinitionException ex) {
			// 未配置PluginService
		}
		if (pluginService == null) {
			return;
		}
		IServiceClient client = ContextUtil.getServiceContext().getServiceClient();
		if (client == null) {
			return;
		}

		// 加载Service Processor
		List<ServiceProcessor> processors = ServiceContext.getServiceProcessorContainer().getAllServiceProcessors();
		List<ServiceInfo> serviceInfos = new ArrayList<ServiceInfo>();
		for (ServiceProcessor processor : processors) {
			List<ServiceInfo> infos = processor.getAllServiceInfo();
			serviceInfos.addAll(infos);
		}

		// 注册服务信息
		BizService.regFunctions(pluginService.getServiceName(), serviceInfos);
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		springContext = applicationContext;
	}

	public ServiceProcessor getServiceProcessor() {
		return serviceProcessor;
	}

	public void setServiceProcessor(ServiceProcessor serviceProcessor) {
		this.serviceProcessor = serviceProcessor;
	}

}
