/*
 * Holds the remoting framework's global state in static fields. This state is the Spring
 * ApplicationContext, the type-definition, service-definition and processor containers, the proxy
 * factory, the debug flag and the message charset. Spring calls the instance setters and
 * setApplicationContext, but each one writes a static field, so any configured instance changes
 * what every static getter returns. Each container getter returns an injected value if there is
 * one; otherwise it fetches the bean of the matching name from the stored ApplicationContext and
 * keeps it. That means setApplicationContext must run before any getter finds its field null.
 */
package com.wellebex.jresplus.remoting.base;

import com.wellebex.jresplus.remoting.client.ServiceProxyFactory;
import com.wellebex.jresplus.remoting.server.ServiceProcessor;
import com.wellebex.jresplus.remoting.server.ServiceProcessorContainer;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * JresPlus框架容器类，存储框架运行过程中需要的内容，全局唯一.<br>
 */
public class ServiceContext implements ApplicationContextAware {

	/** 服务上下文Bean名称 */
	public static final String BEAN_SERVICE_CONTEXT = "remotingServiceContext";

	/** 类型定义容器Bean名称 */
	public static final String BEAN_TYPE_DEF_CONTAINER = "remotingTypeDefinitionContainer";

	/** 服务定义容器Bean名称 */
	public static final String BEAN_SERVICE_DEF_CONTAINER = "remotingServiceDefContainer";

	/** 服务执行器容器Bean名称 */
	public static final String BEAN_SERVICE_PROCESSOR_CONTAINER = "remotingServiceProcessorContainer";

	/** 服务代理工厂Bean名称 */
	public static final String BEAN_SERVICE_PROXY_FACTORY = "remotingServiceProxyFactory";

	/** 异常处理器 */
	public static final String BEAN_EXCEPTION_PROCESSOR = "remotingExceptionProcessor";

	/** 是否调试模式 */
	private static boolean debugMode;

	/** JresPlus远程调用消息体参数转换编码类型 */
	private static String transCharset;

	/** 默认JresPlus远程调消息体参数转换编码类型 */
	private static String DEFAULT_TRANS_CHARSET = "GBK";

	/** 类型定义容器 */
	private static TypeDefinitionContainer typeDefContainer;

	/** 服务定义容器 */
	private static ServiceDefinitionContainer serviceDefContainer;

	/** 服务执行器容器 */
	private static ServiceProcessorContainer serviceProcessorContainer;

	/** JresPlus远程服务代理工厂 */
	private static ServiceProxyFactory serviceProxyFactory;

	/** 服务处理过程中，服务间传递的上下文 */
	protected static final ThreadLocal<Map<String, Object>> threadLocal = new ThreadLocal<Map<String, Object>>() {
		// Runs once per thread on that thread's first get, so each thread has its own empty map.
		// Entries stay with that thread until removed, because nothing in this class clears them.
		protected Map<String, Object> initialValue() {
			return new HashMap<String, Object>();
		};
	};

	/** Spring容器 */
	public static ApplicationContext applicationContext;

	public ServiceContext() {
	}

	/**
	 * Returns the calling thread's live map, so later code on the same thread sees the writes made
	 * to it.
	 */
	public static Map<String, Object> getCurrent() {
		return threadLocal.get();
	}

	public static boolean isDebugMode() {
		return ServiceContext.debugMode;
	}

	public void setDebugMode(boolean debugMode) {
		ServiceContext.debugMode = debugMode;
	}

	public static TypeDefinitionContainer getTypeDefContainer() {
		if (typeDefContainer == null) {
			// Runs only when no container was injected; the cast requires the named bean to
			// implement TypeDefinitionContainer. The result is kept in the static field, so later
			// calls skip the lookup.
			typeDefContainer = (TypeDefinitionContainer) applicationContext.getBean(BEAN_TYPE_DEF_CONTAINER);
		}
		return ServiceContext.typeDefContainer;
	}

	public void setTypeDefContainer(TypeDefinitionContainer typeDefContainer) {
		ServiceContext.typeDefContainer = typeDefContainer;
	}

	public static ServiceDefinitionContainer getServiceDefContainer() {
		if (serviceDefContainer == null) {
			// Same lazy rule as the type container: an injected value wins, and otherwise the bean
			// is fetched once and kept.
			serviceDefContainer = (ServiceDefinitionContainer) applicationContext.getBean(BEAN_SERVICE_DEF_CONTAINER);
		}
		return serviceDefContainer;
	}

	public void setServiceDefContainer(ServiceDefinitionContainer serviceDefContainer) {
		ServiceContext.serviceDefContainer = serviceDefContainer;
	}

	public static String getTransCharset() {
		if (transCharset == null) {
			// If nothing was configured, the first read stores GBK in the field. A later
			// setTransCharset call still replaces it.
			transCharset = DEFAULT_TRANS_CHARSET;
		}
		return transCharset;
	}

	public void setTransCharset(String transCharset) {
		ServiceContext.transCharset = transCharset;
	}

	public static ServiceProcessorContainer getServiceProcessorContainer() {
		if (serviceProcessorContainer == null) {
			// Fetched from the ApplicationContext only when no processor container was injected.
			serviceProcessorContainer = (ServiceProcessorContainer) applicationContext.getBean(BEAN_SERVICE_PROCESSOR_CONTAINER);
		}
		return ServiceContext.serviceProcessorContainer;
	}

	public void setServiceProcessorContainer(ServiceProcessorContainer serviceProcessorContainer) {
		ServiceContext.serviceProcessorContainer = serviceProcessorContainer;
	}

	public static ServiceProxyFactory getServiceProxyFactory() {
		if (serviceProxyFactory == null) {
			serviceProxyFactory = (ServiceProxyFactory) applicationContext.getBean(BEAN_SERVICE_PROXY_FACTORY);
		}
		return ServiceContext.serviceProxyFactory;
	}

	public void setServiceProxyFactory(ServiceProxyFactory serviceProxyFactory) {
		ServiceContext.serviceProxyFactory = serviceProxyFactory;
	}

	/**
	 * 添加服务定义信息
	 */
	public static void addDefinition(ServiceDefinition definition) {
		getServiceDefContainer().addDefinition(definition);
	}

	/**
	 * Forwards the whole list in a single addDefinitions call.
	 */
	public static void addDefinition(List<ServiceDefinition> definitions) {
		getServiceDefContainer().addDefinitions(definitions);
	}

	/**
	 * 获取服务定义信息
	 */
	public static ServiceDefinition getServiceDefinition(String serviceId, String functionId) {
		return getServiceDefContainer().getServiceDefinition(serviceId, functionId);
	}

	/**
	 * 获取服务定义信息
	 */
	public static ServiceDefinition getServiceDefinition(Method method) {
		return getServiceDefContainer().getServiceDefinition(method);
	}

	/**
	 * 获取服务执行器
	 */
	public static ServiceProcessor getServiceProcessor(String serviceId, String functionId) {
		return getServiceProcessorContainer().getServiceProcessor(serviceId, functionId);
	}

	/**
	 * 获取bean
	 */
	public static Object getObject(String name) {
		// Unlike the container getters, this looks the bean up on every call and keeps nothing.
		return applicationContext.getBean(name);
	}

	/**
	 * 设置Spring容器上下文
	 */
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		// The context is stored statically so the static getters, which have no instance to work
		// from, can reach it.
		ServiceContext.applicationContext = applicationContext;
	}

}
