/*
 * Creates a JDK dynamic proxy for a service interface, and every call on the proxy goes to a fresh
 * ServiceProxy handler.
 */
package com.wellebex.jresplus.remoting.impl;

import com.wellebex.jresplus.remoting.client.ServiceClientInterceptor;
import com.wellebex.jresplus.remoting.client.ServiceProxy;
import com.wellebex.jresplus.remoting.client.ServiceProxyFactory;

import java.lang.reflect.Proxy;

import org.springframework.util.Assert;

/**
 * 
 * 默认的服务代理工厂，简单的通过JDK的Proxy类生成。
 * 
 *
 */
public class DefaultServiceProxyFactory implements ServiceProxyFactory {

  /**
   * 根据服务接口，生成客户端代理对象
   */
  public Object create(Class serviceInterface) {
    // A null interface fails here with IllegalArgumentException, before Proxy is reached.
    Assert.notNull(serviceInterface, "'serviceInterface' is required");
    ServiceProxy handler = new ServiceProxy();
    // The class loader of ServiceClientInterceptor is used, so the service interface must be
    // visible to that loader.
    return Proxy.newProxyInstance(
        ServiceClientInterceptor.class.getClassLoader(),
        new Class[] { serviceInterface }, handler);
  }

}
