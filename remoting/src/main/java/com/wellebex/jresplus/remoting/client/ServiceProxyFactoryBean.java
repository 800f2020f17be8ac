/*
 * Spring FactoryBean that exposes one proxy of the service interface, built in afterPropertiesSet
 * after the inherited setup, with this interceptor receiving every call.
 */
package com.wellebex.jresplus.remoting.client;

import org.springframework.aop.framework.ProxyFactory;
import org.springframework.beans.factory.FactoryBean;

/**
 * 生成服务接口客户端代理的FactoryBean，调用经ServiceClientInterceptor发出
 */
public class ServiceProxyFactoryBean extends ServiceClientInterceptor implements FactoryBean<Object> {

	private Object serviceProxy;

	@Override
	public void afterPropertiesSet() throws Exception {
		super.afterPropertiesSet();
		// getObject returns null until this has run.
		this.serviceProxy = new ProxyFactory(getServiceInterface(), this).getProxy(getBeanClassLoader());
	}

	public Object getObject() {
		return this.serviceProxy;
	}

	public Class<?> getObjectType() {
		return getServiceInterface();
	}

	public boolean isSingleton() {
		return true;
	}
}
