/*
 * Bean factory post-processor that, when autoExport is true, scans the configured packages for
 * classes carrying ServiceModule. For each one it registers a ServiceExporter bean definition with
 * that class as serviceInterface. It runs before beans are created, so the generated exporters go
 * through the normal lifecycle, including afterPropertiesSet, like declared ones. A package whose
 * scan throws is logged and skipped, and the others continue.
 */
package com.wellebex.jresplus.remoting.server;

import com.wellebex.jres.common.util.StringUtils;
import com.wellebex.jresplus.remoting.impl.annotation.ServiceModule;
import com.wellebex.jresplus.remoting.util.ClassScanUtil;

import java.util.LinkedHashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.RootBeanDefinition;

public class ServiceExporterWrapperHelp implements BeanFactoryPostProcessor {

	private static final Logger logger = LoggerFactory.getLogger(ServiceExporterWrapperHelp.class);

	/** 是否启动自动扫描 */
	private boolean autoExport;

	/** 需要扫描的包路径，多个包路径用分号、逗号、空格、制表符或换行分隔 */
	private String scanPackage;

	@Override
	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
		
		if(!autoExport){
			logger.info("[JRESPLUS REMOTING] 自动服务发布未开启，跳过此阶段.");
			return;
		}
		
		logger.info("[JRESPLUS REMOTING] 自动服务发布已被开启 ...");

		// Example: "a.b; c.d" yields "a.b" and "c.d". An empty result ends this step without
		// registering anything.
		String[] scanPacks = StringUtils.tokenizeToStringArray(scanPackage, ";, \t\n");
		if (scanPacks == null || scanPacks.length == 0) {
			return;
		}
		// LinkedHashSet drops classes found again through overlapping packages and keeps scan
		// order, so beans are registered in package order.
		Set<Class<?>> serviceInterfaces = new LinkedHashSet<Class<?>>();
		for (String scanPack : scanPacks) {
			scanPack = StringUtils.trimAllWhitespace(scanPack);
			if (!StringUtils.isEmpty(scanPack)) {
				try {
					Set<Class<?>> classes = ClassScanUtil.getClassesByPackageName(scanPack,
							new ClassScanUtil.ClassFilter() {
								@Override
								public boolean accept(Class<?> clz) {
									return clz.isAnnotationPresent(ServiceModule.class);
								}
							});
					serviceInterfaces.addAll(classes);
				} catch (Exception e) {
					logger.warn("[JRESPLUS REMOTING] 自动服务发布过程中，解析包[" + scanPack + "]路径下的 class失败，忽略此路径", e);
				}
			}
		}
		// Precondition: the bean factory must also be a BeanDefinitionRegistry, or this cast
		// throws ClassCastException.
		BeanDefinitionRegistry bdr = (BeanDefinitionRegistry) beanFactory;
		// ServiceExporter
		RootBeanDefinition rbd = null;
		MutablePropertyValues propertyValues = null;
		for (Class<?> iface : serviceInterfaces) {
			// Autowire by type lets setters such as setServiceProcessor be filled from a matching
			// bean. Dependency checking is off.
			rbd = new RootBeanDefinition(ServiceExporter.class, AutowireCapableBeanFactory.AUTOWIRE_BY_TYPE, false);
			propertyValues = getPropertyValues(iface);
			if (propertyValues == null) {
				continue;
			}
			rbd.setPropertyValues(propertyValues);
			rbd.setDescription("Auto Service Exporter[" + iface.getSimpleName() + "]");
			// Example: interface com.x.FooService gives bean name "AutoExporter.com.x.FooService".
			String beanName = "AutoExporter." + iface.getName();
			bdr.registerBeanDefinition(beanName, rbd);
			logger.info("[JRESPLUS REMOTING] 自动服务发布加载模块[" + iface.getName() + "]");
		}
		logger.info("[JRESPLUS REMOTING] 自动服务发布包装结束.");

	}

	/**
	 * 构造ServiceExporter的属性，目前仅包含serviceInterface
	 */
	private MutablePropertyValues getPropertyValues(Class<?> clz) {
		MutablePropertyValues propertyValues = new MutablePropertyValues();
		propertyValues.add("serviceInterface", clz);
		return propertyValues;
	}

	public boolean isAutoExport() {
		return autoExport;
	}

	public void setAutoExport(boolean autoExport) {
		this.autoExport = autoExport;
	}

	public String getScanPackage() {
		return scanPackage;
	}

	public void setScanPackage(String scanPackage) {
		this.scanPackage = scanPackage;
	}

}
