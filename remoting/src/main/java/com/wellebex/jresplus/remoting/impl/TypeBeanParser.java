/*
 * A definition parser that registers types instead of services. doParse collects every Type bean
 * from the Spring context and adds each one with a non-empty type name to the type container. It
 * then returns null, so no service definitions are added.
 */
package com.wellebex.jresplus.remoting.impl;

import com.wellebex.jresplus.common.util.StringUtil;
import com.wellebex.jresplus.remoting.base.ServiceDefinition;
import com.wellebex.jresplus.remoting.base.ServiceDefinitionParser;
import com.wellebex.jresplus.remoting.base.TypeDefinitionContainer;
import com.wellebex.jresplus.remoting.definition.type.Type;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 通过spring配置文件对类型进行注册
 * 
 */
public class TypeBeanParser implements ServiceDefinitionParser,
    ApplicationContextAware {

  private TypeDefinitionContainer typeContainer;

  private ApplicationContext appContext;

  public List<ServiceDefinition> doParse() {
    // Both the application context and the type container must be set before doParse runs. The
    // lookup covers every bean in the context assignable to Type.
    Map<String, Type> typeBeans = appContext
        .getBeansOfType(Type.class);
    Collection<Type> types = typeBeans.values();
    for (Type type : types) {
      // Unnamed types are skipped. With TypeDefinitionContainerImpl, a bean whose name is already
      // registered replaces the earlier entry.
      if (!StringUtil.isEmpty(type.getTypeName())) {
        this.typeContainer.addType(type);
      }
    }
    return null;
  }

  public void setTypeContainer(TypeDefinitionContainer typeContainer) {
    this.typeContainer = typeContainer;
  }

  public void setApplicationContext(ApplicationContext applicationContext)
      throws BeansException {
    this.appContext = applicationContext;
  }

}
