/*
 * Runs as a Spring bean-factory post-processor before beans are created. When autoProxy is on, it
 * scans each package listed in scanPackage for classes carrying ServiceModule. For each such class
 * it registers a ServiceProxyFactoryBean definition whose serviceInterface property is that class.
 * The result is one bean per remote interface that other beans can be wired to, with no
 * hand-written proxy configuration.
 */
package com.wellebex.jresplus.remoting.client;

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

/**
 * Client端服务代理自动封装器<br>
 */
public class ClientProxyWrapperHelper implements BeanFactoryPostProcessor {

	private final static Logger logger = LoggerFactory.getLogger(ClientProxyWrapperHelper.class);

	private boolean autoProxy;

	private String scanPackage;

	@Override
	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
		if (!autoProxy) {
			logger.info("[JRESPLUS REMOTING] 自动代理未开启，跳过此阶段.");
			return;
		}
		logger.info("[JRESPLUS REMOTING] 自动代理已被开启 ...");
		logger.info("[JRESPLUS REMOTING] scanPackage:" + scanPackage);
		// Splits on semicolons, commas, spaces, tabs and newlines, so "a.b;c.d, e.f" gives three
		// packages.
		String[] scanPacks = StringUtils.tokenizeToStringArray(scanPackage, ";, \t\n");
		if (scanPacks == null || scanPacks.length == 0) {
			logger.info("[JRESPLUS REMOTING] scanPackage is null.");
			return;
		}

		// 通过包名获取下面的所有class，然后检查类是否标注了ServiceModule标签
		Set<Class<?>> serviceInterfaces = new LinkedHashSet<Class<?>>();
		// The LinkedHashSet drops a class found twice through overlapping packages, so each
		// interface is registered once, in scan order.
		for (String scanPack : scanPacks) {
			scanPack = StringUtils.trimAllWhitespace(scanPack);
			if (StringUtils.isEmpty(scanPack)) {
				continue;
			}
			try {
				Set<Class<?>> classes = ClassScanUtil.getClassesByPackageName(scanPack, new ClassScanUtil.ClassFilter() {
					@Override
					public boolean accept(Class<?> clz) {
						return clz.isAnnotationPresent(ServiceModule.class);
					}
				});

				serviceInterfaces.addAll(classes);
			} catch (Exception e) {
				// A package that fails to scan is logged and skipped, and the remaining packages
				// are still scanned.
				logger.warn("[JRESPLUS REMOTING] 自动服务代理过程中，解析包[" + scanPack + "]路径下的class失败，忽略此路径", e);
			}
		}
		// Clears ClassScanUtil's cache once, after every package has been scanned.
		ClassScanUtil.clearCache();

		// 自动注册服务代理
		BeanDefinitionRegistry bdr = (BeanDefinitionRegistry) beanFactory;
		// The cast requires the bean factory to also be a BeanDefinitionRegistry, as Spring's
		// DefaultListableBeanFactory is.
		RootBeanDefinition rbd = null;
		MutablePropertyValues propertyValues = null;
		for (Class<?> iface : serviceInterfaces) {
			// The factory bean's other properties are autowired by type, and dependency checking
			// is turned on for them.
			rbd = new RootBeanDefinition(ServiceProxyFactoryBean.class, AutowireCapableBeanFactory.AUTOWIRE_BY_TYPE, true);
			propertyValues = new MutablePropertyValues();
			propertyValues.add("serviceInterface", iface);
			rbd.setPropertyValues(propertyValues);
			rbd.setDescription("Auto Proxy[" + iface.getSimpleName() + "]");

			// The bean name is the fully qualified interface name with an AutoProxy. prefix, e.g.
			// AutoProxy.com.x.FooService.
			String beanName = "AutoProxy." + iface.getName();
			bdr.registerBeanDefinition(beanName, rbd);
			logger.info("[JRESPLUS REMOTING] 自动代理加载模块[" + iface.getName() + "]");
		}

		logger.info("[JRESPLUS REMOTING] 自动代理包装结束.");
	}

	public boolean isAutoProxy() {
		return autoProxy;
	}

	public void setAutoProxy(boolean autoProxy) {
		this.autoProxy = autoProxy;
	}

	public String getScanPackage() {
		return scanPackage;
	}

	public void setScanPackage(String scanPackage) {
		this.scanPackage = scanPackage;
	}

}
