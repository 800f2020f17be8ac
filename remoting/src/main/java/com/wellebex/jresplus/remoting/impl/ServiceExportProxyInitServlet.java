/*
 * Servlet startup hook that loads extra remoting bean definitions into the already running Spring
 * context and then registers every processor's services. init reads remoting-service-beans.xml
 * from all classpath matches into the context's bean factory. It applies each
 * PropertyPlaceholderConfigurer and the ServiceExporterWrapperHelp to that factory and
 * instantiates the ServiceExporter beans. It then collects the ServiceInfo lists of all processors
 * in the shared processor container and registers them under one module name.
 * ServiceContext.applicationContext must be set, and be configurable, before the servlet
 * initializes.
 */
package com.wellebex.jresplus.remoting.impl;

import com.wellebex.jres.common.cep.context.ContextUtil;
import com.wellebex.jres.interfaces.cep.channel.IServiceClient;
import com.wellebex.jresplus.remoting.base.ServiceContext;
import com.wellebex.jresplus.remoting.plugin.BizService;
import com.wellebex.jresplus.remoting.server.ServiceExporter;
import com.wellebex.jresplus.remoting.server.ServiceExporterWrapperHelp;
import com.wellebex.jresplus.remoting.server.ServiceInfo;
import com.wellebex.jresplus.remoting.server.ServiceProcessor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.xml.ResourceEntityResolver;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.io.Resource;

/**
 * 
 * 服务发布的Servlet，提供服务发布的功能，并且将服务的信息注册到JRESPLUS。
 * 
 *
 */
public class ServiceExportProxyInitServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

  private static final Logger logger = LoggerFactory.getLogger(ServiceExportProxyInitServlet.class);

  public ServiceExportProxyInitServlet() {
  }

  private ConfigurableApplicationContext getApplicationContext() {
    // The cast fails with ClassCastException when the shared context is not a
    // ConfigurableApplicationContext.
    return (ConfigurableApplicationContext) ServiceContext.applicationContext;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.servlet.GenericServlet#init()
   */
  public void init() throws ServletException {
    super.init();

    logger.info("Loading  remoting service and proxyclient. ");

    // The bean factory must also be a BeanDefinitionRegistry, otherwise this cast throws before
    // any file is read and outside the try block.
    XmlBeanDefinitionReader beanDefinitionReader = new XmlBeanDefinitionReader(
        (BeanDefinitionRegistry) getApplicationContext().getBeanFactory());
    beanDefinitionReader.setResourceLoader(getApplicationContext());
    beanDefinitionReader
        .setEntityResolver(new ResourceEntityResolver(getApplicationContext()));

    try {
      // The classpath*: prefix picks up the file from every jar and directory that contains it, so
      // several modules can each contribute service beans.
      String[] configLocations = { "classpath*:conf/spring/remoting-service-beans.xml" };
      for (int i = 0; i < configLocations.length; i++) {
        Resource[] resourcesect = getApplicationContext().getResources(
            configLocations[i]);
        beanDefinitionReader.loadBeanDefinitions(resourcesect);
      }

      // Definitions added after the context has been refreshed do not get the factory
      // post-processors applied automatically. Each placeholder configurer is therefore rerun here
      // so that placeholders in the new definitions are resolved.
      Map<String, PropertyPlaceholderConfigurer> map = getApplicationContext()
          .getBeansOfType(PropertyPlaceholderConfigurer.class);
      Iterator<Entry<String, PropertyPlaceholderConfigurer>> itPPC = map
          .entrySet().iterator();
      while (itPPC.hasNext()) {
        itPPC.next().getValue()
            .postProcessBeanFactory(getApplicationContext().getBeanFactory());
      }
      // Looking up a bean by type requires exactly one ServiceExporterWrapperHelp bean; none or
      // several throws, and the error surfaces as the RuntimeException below.
      ServiceExporterWrapperHelp help = getApplicationContext()
          .getBean(ServiceExporterWrapperHelp.class);
      help.postProcessBeanFactory(getApplicationContext().getBeanFactory());

      // Fetching the exporters by type creates the singleton exporter beans. This happens before
      // the client check, so it runs even when registration is skipped.
      Map<String, ServiceExporter> serviceExporterMap = getApplicationContext()
          .getBeansOfType(ServiceExporter.class);

      IServiceClient client = ContextUtil
          .getServiceContext().getServiceClient();
      // Without a service client the beans are loaded but nothing is registered, and the loaded
      // message is not logged.
      if (client == null) {
        return;
      }

      // 发布所有的服务到JRESPLUS
      List<ServiceProcessor> processors = ServiceContext.getServiceProcessorContainer().getAllServiceProcessors();
      ArrayList<ServiceInfo> serviceInfos = new ArrayList<ServiceInfo>();
      
      // Infos from all processors are merged into one list so that a single registration call
      // covers every service.
      for (ServiceProcessor processor : processors) {
          List<ServiceInfo> infos = processor.getAllServiceInfo();
          serviceInfos.addAll(infos);
      }
      
      BizService.regFunctions("jres.xmlServiceModule", serviceInfos);
      logger.info("Loaded reomting service and proxyclient. ");
    } catch (Exception ex) {
      // Any exception from loading, post-processing or registration is rethrown unchecked with the
      // config path, which aborts servlet initialization.
      throw new RuntimeException(
          "load conf/spring/remoting-service-beans.xml fail", ex);
    }
  }

}
