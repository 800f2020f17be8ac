/*
 * Fills the service definition container at Spring startup by running a chain of definition
 * parsers. afterPropertiesSet first requires the service container. init then builds the parser
 * list from the injected list plus the beans named in extendParsers, runs each parser's doParse in
 * order and adds every non-null result to the container. Finally it marks the initializer ready
 * and logs all known types and services.
 */
package com.wellebex.jresplus.remoting.impl;

import com.wellebex.jres.common.util.StringUtils;
import com.wellebex.jresplus.remoting.base.ServiceContext;
import com.wellebex.jresplus.remoting.base.ServiceDefinition;
import com.wellebex.jresplus.remoting.base.ServiceDefinitionContainer;
import com.wellebex.jresplus.remoting.base.ServiceDefinitionParser;
import com.wellebex.jresplus.remoting.base.ServiceInitializer;
import com.wellebex.jresplus.remoting.base.TypeDefinitionContainer;
import com.wellebex.jresplus.remoting.definition.type.Type;
import com.wellebex.jresplus.remoting.exception.NotReadyException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

/**
 * 初始化类
 *
 */
public class ServiceInitializerImpl implements ServiceInitializer,
    InitializingBean {

  private static final Logger logger = LoggerFactory
      .getLogger(ServiceInitializerImpl.class);

  private List<ServiceDefinitionParser> parserList;

  private String extendParsers;

  private ServiceDefinitionContainer serviceContainer;

  private TypeDefinitionContainer typeContainer;

  /**
   * This is set only after every parser has run; if any parser throws, it stays false.
   */
  private boolean isReady = false;

  private ServiceContext serviceContext;

  public void init() throws Exception {
    // An injected list is extended in place by the extra parsers, so the list held by the caller
    // sees them too.
    if (parserList == null) {
      parserList = new ArrayList<ServiceDefinitionParser>();
    }
    if (!StringUtils.isEmpty(extendParsers)) {
      // Each comma-separated name is trimmed, so "a, b" yields lookups of "a" and "b". A looked-up
      // object that is not a ServiceDefinitionParser fails the cast with ClassCastException.
      String[] eps = extendParsers.split(",");
      for (String extend : eps) {
        extend = extend.trim();
        ServiceDefinitionParser parser = (ServiceDefinitionParser) ServiceContext
            .getObject(extend);
        parserList.add(parser);
      }
    }

    // Parsers run in list order, with injected ones before the extra ones. A parser may return
    // null, as TypeBeanParser does when it only registers types.
    for (ServiceDefinitionParser parser : parserList) {
      List<ServiceDefinition> services = parser.doParse();
      if (services != null) {
        serviceContainer.addDefinitions(services);
      }
    }
    isReady = true;

    logStatus();
  }

  private void logStatus() {
    // The status dump is skipped when info logging is off. When it runs, typeContainer must be
    // set, because checkReady verifies only serviceContainer.
    if (!logger.isInfoEnabled()) {
      return;
    }
    Collection<Type> types = typeContainer.getAllTypes();
    for (Type type : types) {
      logger.info("[JRESPLUS REMOTING][TYPE] [" + type.getTypeName() + "] : "
          + type.getClass());
    }
    Collection<ServiceDefinition> services = serviceContainer
        .getAllDefinitions();
    for (ServiceDefinition def : services) {
      logger.info("[JRESPLUS REMOTING][SERVICE] " + def);
    }
  }

  public List<ServiceDefinitionParser> getParserList() {
    return parserList;
  }

  public void setParserList(List<ServiceDefinitionParser> parserList) {
    this.parserList = parserList;
  }

  public String getExtendParsers() {
    return extendParsers;
  }

  public void setExtendParsers(String extendParsers) {
    this.extendParsers = extendParsers;
  }

  public ServiceDefinitionContainer getServiceContainer() {
    return serviceContainer;
  }

  public void setServiceContainer(
      ServiceDefinitionContainer serviceContainer) {
    this.serviceContainer = serviceContainer;
  }

  public TypeDefinitionContainer getTypeContainer() {
    return typeContainer;
  }

  public void setTypeContainer(TypeDefinitionContainer typeContainer) {
    this.typeContainer = typeContainer;
  }

  /**
   * Spring calls this after injecting the properties, so the parser chain runs once per bean
   * creation.
   */
  public void afterPropertiesSet() throws Exception {
    checkReady();
    init();
  }

  protected void checkReady() throws Exception {
    // Only the service container is required; a missing one throws NotReadyException before any
    // parser runs.
    if (serviceContainer == null) {
      throw new NotReadyException("ServiceInitializer: "
          + ServiceInitializerImpl.class);
    }
  }

  public boolean isReady() {
    return isReady;
  }

  public ServiceContext getServiceContext() {
    return serviceContext;
  }

  public void setServiceContext(ServiceContext serviceContext) {
    this.serviceContext = serviceContext;
  }
}
