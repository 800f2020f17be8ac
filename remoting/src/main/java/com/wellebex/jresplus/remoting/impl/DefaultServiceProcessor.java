/*
 * Maps the methods of a service interface to service and function IDs and invokes the matching
 * method on a service object. init must run first: it builds the validator, reads each public
 * interface method's definition from the shared definition container, and fills the two ID maps
 * and the ServiceInfo list. execute then resolves a method from those maps, validates non-null
 * arguments when enabled, and calls the method reflectively on the inherited service object. The
 * ID sets and the info list are exposed so that a processor container can route calls here and the
 * servlet can register the services.
 */
package com.wellebex.jresplus.remoting.impl;

import com.wellebex.jres.common.util.StringUtils;
import com.wellebex.jresplus.remoting.base.ServiceContext;
import com.wellebex.jresplus.remoting.base.ServiceDefinition;
import com.wellebex.jresplus.remoting.base.ServiceDefinitionContainer;
import com.wellebex.jresplus.remoting.exception.RemotingServiceException;
import com.wellebex.jresplus.remoting.server.ServiceInfo;
import com.wellebex.jresplus.remoting.server.ServiceProcessor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 默认的服务处理器
 */
public class DefaultServiceProcessor extends ServiceProcessor {

    private static final Logger logger = LoggerFactory.getLogger(DefaultServiceProcessor.class);

    /** 方法对应服务的serviceId映射 */
    private Map<String, Method> serviceMap;

    /** 方法对应服务的functionId映射 */
    private Map<String, Method> functionMap;

    /** 该服务处理器所提供的所有服务的信息定义 */
    private List<ServiceInfo> serviceInfos = new ArrayList<ServiceInfo>();

    /** 全局的服务定义配置容器，比如serviceId，functionId。 */
    private ServiceDefinitionContainer definitionContainer = null;

    /** 校验工厂 */
    private ValidatorFactory factory = null;
    /** 校验器 */
    private Validator validator = null;

    public DefaultServiceProcessor() {
        this.serviceMap = new HashMap<String, Method>(0);
        this.functionMap = new HashMap<String, Method>(0);
        // The definition container is read once here, so ServiceContext must already hold it when
        // the processor is constructed.
        this.definitionContainer = ServiceContext.getServiceDefContainer();
    }

    /**
     * The functionId is looked up first, with the serviceId as fallback. For example, an unmapped
     * functionId "F9" with serviceId "S1" runs the method mapped to "S1". Keys are used exactly as
     * passed, while init stored them trimmed, so " S1" does not match.
     */
    public Object execute(String serviceId, String functionId, Object[] args) throws Exception {
        Method serviceMethod = null;
        if (!StringUtils.isEmpty(functionId)) {
            serviceMethod = this.functionMap.get(functionId);
        }
        if (serviceMethod == null && !StringUtils.isEmpty(serviceId)) {
            serviceMethod = this.serviceMap.get(serviceId);
        }
        if (serviceMethod == null) {
            throw new RuntimeException("Can not find the executable service[" + serviceId + " "
                + functionId + "]");
        }
        if (logger.isDebugEnabled()) {
            logger.debug("[JRESPLUS REMOTING SERVER]Have found the service executable[{} {}]",
                serviceId, functionId);
        }

        // Validation runs only when the shared container enables it. Null arguments are skipped,
        // and the first constraint violation aborts the call before the method runs.
        if (definitionContainer.IsValidateObject() && args != null && args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                if (args[i] != null) {
                    validateObject(args[i]);
                }
            }
        }

        // This relies on the inherited service object implementing serviceInterface. An exception
        // thrown by the service method arrives wrapped in InvocationTargetException.
        Object result = serviceMethod.invoke(service, args);

        if (logger.isDebugEnabled()) {
            logger.debug("[JRESPLUS REMOTING SERVER]execute service successfull[{} {}]", serviceId,
                functionId);
        }
        return result;
    }

    /**
     * 解析服务接口类，缓存方法与服务/功能号的对应关系
     */
    public void init() {
        // The validator is created here, so execute with validation on needs init to have run
        // first.
        factory = Validation.buildDefaultValidatorFactory();
        this.validator = factory.getValidator();
        // getMethods returns public methods, including those inherited from superinterfaces. A
        // method with no definition in the container is ignored.
        Method[] methodList = this.serviceInterface.getMethods();
        for (Method method : methodList) {
            ServiceDefinition sd = definitionContainer.getServiceDefinition(method);
            if (sd != null) {
                String serviceId = sd.getServiceId();
                String functionId = sd.getFunctionId();
                if (serviceId != null && serviceId.trim().length() > 0) {
                    serviceId = serviceId.trim();
                    this.serviceMap.put(serviceId, method);
                }
                if (functionId != null && functionId.trim().length() > 0) {
                    functionId = functionId.trim();
                    this.functionMap.put(functionId, method);
                }
                // The check uses the untrimmed IDs, so an ID made only of spaces still yields a
                // ServiceInfo even though it was put in neither map.
                if (serviceId != null || functionId != null) {
                    this.serviceInfos
                        .add(new ServiceInfo(serviceId, functionId, ""));
                }
            }
        }
    }

    /**
     * This returns the live key view of the map. The processor container reads these IDs to route
     * calls to this processor.
     */
    public Set<String> getSupportServiceId() {
        return this.serviceMap.keySet();
    }

    public Set<String> getSupportFunctionId() {
        return this.functionMap.keySet();
    }

    public List<ServiceInfo> getAllServiceInfo() {
        return this.serviceInfos;
    }
    
    /**
     * A warning is logged, then RemotingServiceException is thrown with code "-1" and the message
     * of the first violation returned by the iterator. The set has no fixed order, so when there
     * are several violations it is not fixed which one is reported.
     */
    private void validateObject(Object args){
      Set<ConstraintViolation<Object>> constraintViolations = validator.validate(args);

      for (Iterator<ConstraintViolation<Object>> it = constraintViolations.iterator(); it
        .hasNext();) {
        ConstraintViolation constraintViolation = it.next();
        logger.warn("validate message["+constraintViolation.getMessage()+"]");
        throw new RemotingServiceException("-1"
            ,constraintViolation.getMessage());
      }
    }
}
