/*
 * Spring lifecycle bean that starts the injected plugin framework with the configured file path
 * once Spring has set its properties, and stops it when the bean is destroyed. The framework must
 * be injected before Spring calls afterPropertiesSet; otherwise start fails on a null reference.
 */
package com.wellebex.jresplus.cep;

import com.wellebex.jresplus.cep.framework.PluginFramework;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * Spring的上下文加载器
 */
public class CepContextLoader implements InitializingBean, DisposableBean {

	/**
	 * Default pattern; the classpath*: prefix lets the lookup search every classpath location, not
	 * only the first.
	 */
	private String propPath = "classpath*:ares-app-config.xml";
	private PluginFramework framework;

	/**
	 * {@inheritDoc}
	 */
	public void afterPropertiesSet() throws Exception {
		this.start();
	}

	/**
	 * {@inheritDoc}
	 */
	public void destroy() throws Exception {
		this.stop();
	}

	public void start() throws Exception {
		framework.start(this.propPath);
	}

	public void stop() throws Exception {
		framework.stop();
	}

	/**
	 * 获取属性文件路径
	 * @return
	 */
	public String getPropPath() {
		return propPath;
	}

	/**
	 * 设置属性文件路径
	 * @param propPath
	 */
	public void setPropPath(String propPath) {
		this.propPath = propPath;
	}

	/**
	 * 获取插件框架
	 * @return
	 */
	public PluginFramework getFramework() {
		return framework;
	}

	/**
	 * 设置插件框架
	 * @param framework
	 */
	public void setFramework(PluginFramework framework) {
		this.framework = framework;
	}
}
