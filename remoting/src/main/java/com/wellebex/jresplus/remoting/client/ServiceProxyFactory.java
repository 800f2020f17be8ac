/*
 * Creates a client proxy object for a service interface class; ServiceClientInterceptor calls it
 * once, in prepare.
 */
package com.wellebex.jresplus.remoting.client;

/**
 * 代理注册服务接口<br>
 */
public interface ServiceProxyFactory {

	public Object create(Class serviceInterface);
}
