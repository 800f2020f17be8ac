/*
 * A type container bound to the Spring context that resolves no types. getType returns null for
 * every name and array flag, and the initialization callback does nothing.
 */
package com.wellebex.jresplus.remoting.impl;

import com.wellebex.jresplus.remoting.base.ServiceTypeContainer;
import com.wellebex.jresplus.remoting.definition.type.Type;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 默认的类型容器
 * 
 */
public class DefaultServiceTypeContainer implements ServiceTypeContainer,
        InitializingBean, ApplicationContextAware {

    private ApplicationContext context;

    public Type getType(String typeName, boolean isArray) {
        return null;
    }

    public void afterPropertiesSet() throws Exception {
    }

    /**
     * Spring calls this when the bean is created, before afterPropertiesSet, and the context is
     * stored as given.
     */
    public void setApplicationContext(ApplicationContext applicationContext)
            throws BeansException {
        this.context = applicationContext;
    }
}
