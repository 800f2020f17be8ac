/*
 * Routes a service or function ID to the processor that declared it. addProcessor copies each
 * processor's supported function and service IDs into two maps and keeps the processor in a list.
 * getServiceProcessor consults the function map first and the service map as fallback, and returns
 * null when neither matches.
 */
package com.wellebex.jresplus.remoting.impl;

import com.wellebex.jresplus.remoting.server.ServiceProcessor;
import com.wellebex.jresplus.remoting.server.ServiceProcessorContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 默认的服务处理器容器
 */
public class DefaultServiceProcessorContainer implements ServiceProcessorContainer {

    /** serviceId 与 服务处理器映射 */
    protected Map<String, ServiceProcessor> serviceIdMapping = new ConcurrentHashMap<String, ServiceProcessor>();

    /** functionId 与 服务处理器映射 */
    protected Map<String, ServiceProcessor> functionIdMapping = new ConcurrentHashMap<String, ServiceProcessor>();

    /** 所有的服务处理器 */
    private List<ServiceProcessor> processors = new ArrayList<ServiceProcessor>();

    /**
     * 根据服务号与功能号，找到正确的服务处理器。
     * 
     * @param serviceId
     *            服务号
     * @param functionId
     *            功能号
     * @return 服务处理器
     */
    public ServiceProcessor getServiceProcessor(String serviceId, String functionId) {
        // A null or blank ID skips its lookup, and IDs are matched untrimmed. For example, an
        // unmapped functionId "F1" with a mapped serviceId "S1" returns the processor for "S1".
        ServiceProcessor processor = null;
        if (functionId != null && functionId.trim().length() > 0) {
            processor = this.functionIdMapping.get(functionId);
        }
        if (processor == null) {
            if (serviceId != null && serviceId.trim().length() > 0) {
                processor = this.serviceIdMapping.get(serviceId);
            }
        }
        return processor;
    }

    /**
     * 向容器中添加服务处理器
     * 
     * @param processor
     *            服务处理器。
     */
    public void addProcessor(ServiceProcessor processor) {
        if (processor != null) {
            // The processor's ID sets must already be filled by its init when it is added; IDs
            // that appear later are not routed.
            Set<String> functionIds = processor.getSupportFunctionId();
            Set<String> serviceIds = processor.getSupportServiceId();
            // When two processors share an ID, the one added later replaces the earlier one in the
            // map, while both stay in the list.
            for (String id : functionIds) {
                this.functionIdMapping.put(id, processor);
            }
            for (String id : serviceIds) {
                this.serviceIdMapping.put(id, processor);
            }
            this.processors.add(processor);
        }

    }

    /**
     * 向容器中添加多个服务处理器
     * 
     * @param processors
     *            服务处理器的列表
     */
    public void addProcessor(List<ServiceProcessor> processors) {
        if (processors != null) {
            for (ServiceProcessor processor : processors) {
                addProcessor(processor);
            }
        }
    }

    /**
     * This returns the live list, which also holds processors whose IDs were all overwritten by
     * later ones.
     */
    public List<ServiceProcessor> getAllServiceProcessors() {
        return this.processors;
    }
    
}
