/*
 * A Spring method interceptor that forwards each call on a service interface to a proxy made by
 * ServiceProxyFactory. afterPropertiesSet checks that the remoting initializer reports ready and
 * then builds the proxy once in prepare. invoke then calls the same method on that proxy
 * reflectively.
 */
package com.wellebex.jresplus.remoting.client;

import com.wellebex.jresplus.remoting.base.ServiceContext;
import com.wellebex.jresplus.remoting.base.ServiceInitializer;

import java.lang.reflect.InvocationTargetException;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.remoting.support.RemoteAccessor;

public class ServiceClientInterceptor extends RemoteAccessor implements InitializingBean, MethodInterceptor {

	// 服务代理工厂类
	private ServiceProxyFactory serviceProxyFactory;

	// 客户端代理类
	private Object jresProxy;

	// 服务初始化
	@Autowired
	private ServiceInitializer remotingInitializer;

	@Override
	public void afterPropertiesSet() throws Exception {
		// Fails bean creation here, rather than leaving an interceptor whose jresProxy stays null
		// and whose every invoke would throw.
		if (remotingInitializer.isReady()) {
			prepare();
		} else {
			throw new IllegalStateException("jresplus remoting没有初始化成功");
		}
	}

	/**
	 * Eagerly initialize the JRES client proxy, creating a new JRES proxy for
	 * the specified interface.
	 */
	public void prepare() throws Exception {
		this.serviceProxyFactory = getServiceProxyFactory();
		// getServiceInterface comes from RemoteAccessor, so the service interface must be set
		// before this runs.
		this.jresProxy = this.serviceProxyFactory.create(getServiceInterface());
	}

	/**
	 * Return the client proxy to use, if prepared.
	 */
	public Object getProxy() {
		return this.jresProxy;
	}

	@Override
	public Object invoke(MethodInvocation invocation) throws Throwable {
		if (this.jresProxy == null) {
			throw new IllegalStateException("JresClientInterceptor is not properly initialized - "
					+ "invoke 'prepare' before attempting any operations");
		}
		// Makes the bean class loader the thread context loader for the call; finally restores the
		// previous one even when the call throws.
		ClassLoader originalClassLoader = overrideThreadContextClassLoader();
		try {
			return invocation.getMethod().invoke(this.jresProxy, invocation.getArguments());
		} catch (InvocationTargetException ex) {
			// Unwraps the reflection wrapper so callers see the exception the proxy threw, such as
			// a SystemException or a rebuilt service exception.
			throw ex.getTargetException();
		} finally {
			resetThreadContextClassLoader(originalClassLoader);
		}
	}

	public ServiceProxyFactory getServiceProxyFactory() {
		if (serviceProxyFactory == null) {
			// Used only when no factory was injected; it takes the global one from ServiceContext.
			serviceProxyFactory = ServiceContext.getServiceProxyFactory();
		}
		return serviceProxyFactory;
	}

	public void setServiceProxyFactory(ServiceProxyFactory serviceProxyFactory) {
		this.serviceProxyFactory = serviceProxyFactory;
	}

}
