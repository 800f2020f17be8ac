/*
 * Turns an incoming event into a call on a registered service processor, then turns the result
 * back into a dataset. excute looks up the service definition and the processor in ServiceContext
 * by serviceId and functionId. It decodes the event's first dataset into call arguments through
 * parseRequest. During the call it puts serviceId, functionId and event into the current
 * ServiceContext map. Results that are not already datasets are encoded through parseResponse.
 * Processor failures come back out as a BaseException or an UnrecognizedExcetion, and each stage
 * adds a timestamp when the event has timestamping on.
 */
package com.wellebex.jresplus.remoting.server;

import com.wellebex.jres.common.share.util.EventUtils;
import com.wellebex.jres.interfaces.cep.context.IEventContext;
import com.wellebex.jres.interfaces.share.dataset.IDataset;
import com.wellebex.jres.interfaces.share.dataset.IDatasets;
import com.wellebex.jres.interfaces.share.event.IEvent;
import com.wellebex.jresplus.exception.BaseException;
import com.wellebex.jresplus.remoting.base.ServiceContext;
import com.wellebex.jresplus.remoting.base.ServiceDefinition;
import com.wellebex.jresplus.remoting.definition.parameter.Parameter;
import com.wellebex.jresplus.remoting.definition.parameter.ParamsConvertor;
import com.wellebex.jresplus.remoting.definition.type.complex.PojoWrapperType;
import com.wellebex.jresplus.remoting.definition.type.complex.PropertiesType;
import com.wellebex.jresplus.remoting.exception.NoServiceDefException;
import com.wellebex.jresplus.remoting.exception.UnrecognizedExcetion;
import com.wellebex.jresplus.remoting.impl.TypeObjectParser;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceSkeleton {

    private static final Logger logger = LoggerFactory.getLogger(ServiceSkeleton.class);

    public IDataset excute(IEventContext eventContext) {
        String serviceId = eventContext.getServiceId();
        String functionId = eventContext.getEvent().getServiceAlias();
        if (logger.isDebugEnabled()) {
            logger.debug("[JRESPLUS REMOTING SERVER]Server process serviceId:[{}]-functionId[{}]",
                    new Object[]{serviceId, functionId});
        }
        IEvent event = eventContext.getEvent();
        if (event.isTimestampOn()) {
            event.addTimestamp(System.nanoTime(), "[remoting] enter ServiceSkeleton");
        }
        // The definition is checked before the try block, so a missing definition raises
        // NoServiceDefException directly, unwrapped.
        ServiceDefinition serviceDefinition = ServiceContext.getServiceDefinition(serviceId, functionId);
        if (serviceDefinition == null) {
            throw new NoServiceDefException(serviceId, functionId);
        }
        // dataset -> obj
        IDatasets dss = event.getEventDatas();
        // With no datasets the service is called with zero arguments; otherwise only dataset 0 is
        // decoded and any further datasets are ignored.
        Object[] args = new Object[0];
        if (dss.getDatasetCount() > 0) {
            Parameter reqParam = serviceDefinition.getRequest();
            // The cast requires the request type to be a PropertiesType; any other type fails
            // here, outside the exception wrapping below.
            PropertiesType type = (PropertiesType) reqParam.getType();
            args = parseRequest(dss.getDataset(0), type.getSubTypes(), reqParam.isArray());
            if (logger.isDebugEnabled()) {
                logger.debug("[JRESPLUS REMOTING SERVER]Server process request IDataset to Obj successfull!");
            }
        }
        if (event.isTimestampOn()) {
            event.addTimestamp(System.nanoTime(), "[remoting] req args parsed");
        }
        // exec service
        Object result = null;
        try {
            ServiceProcessor processor = ServiceContext.getServiceProcessor(serviceId,
                    functionId);
            if (processor == null) {
                throw new NoServiceDefException(serviceId, functionId);
            }
            //add serviceId,functionId and event to the current context
            ServiceContext.getCurrent().put("serviceId", serviceId);
            ServiceContext.getCurrent().put("functionId", functionId);
            ServiceContext.getCurrent().put("event", event);
            result = processor.execute(serviceId, functionId, args);
        } catch (InvocationTargetException e) {
            Throwable exception = e.getTargetException();
            if (exception instanceof BaseException) {
                throw (BaseException) exception;
            } else {
                // The message prefers the cause's message; for an InvocationTargetException the
                // cause is the exception the service threw.
                String causeMessage = e.getMessage();
                if (e.getCause() != null) {
                    causeMessage = e.getCause().getMessage();
                }
                throw new UnrecognizedExcetion(
                        "Failed to execute service: " + EventUtils.getEventName(event)
                                + "," + causeMessage, exception);
            }
        } catch (Exception e) {
            String causeMessage = e.getMessage();
            if (e.getCause() != null) {
                causeMessage = e.getCause().getMessage();
            }
            throw new UnrecognizedExcetion(
                    "Failed to call service: " + EventUtils.getEventName(event)
                            + "," + causeMessage, e);
        } finally {
            ServiceContext.getCurrent().remove("serviceId");
            ServiceContext.getCurrent().remove("functionId");
            ServiceContext.getCurrent().remove("event");
        }
        if (event.isTimestampOn()) {
            event.addTimestamp(System.nanoTime(), "[remoting] service excuted");
        }
        //result可能是单个pojo，也可能是list<pojo>
        //obj -> dataset
        IDataset response = null;
        // A null result returns null at once, so the "resp parsed" timestamp and debug log are
        // skipped.
        if (result == null) {
            return null;
        } else if (result instanceof IDataset) {
            response = (IDataset) result;
        } else {
            Parameter respParam = serviceDefinition.getResponse();
            PropertiesType type = (PropertiesType) respParam.getType();
            List<Parameter> subType = type.getSubTypes();
            // For each response parameter whose type is a PojoWrapperType, its list-typed
            // sub-parameters are given the wrapper parameter's functionId before encoding. The
            // change is made on the Parameter objects reached from the definition.
            for (Parameter param : subType) {
                if (isPojo(param.getType().getClass())) {
                    PropertiesType temp = (PropertiesType) param.getType();
                    List<Parameter> para = temp.getSubTypes();
                    for (Parameter p : para) {
                        if (p.isArray()) {
                            p.setFunctionId(param.getFunctionId());
                        }
                    }
                }
            }
            response = parseResponse(result, type.getSubTypes(), respParam.isArray());
        }
        if (event.isTimestampOn()) {
            event.addTimestamp(System.nanoTime(), "[remoting] resp parsed");
        }
        if (logger.isDebugEnabled()) {
            logger.debug("[JRESPLUS REMOTING SERVER]Server response Obj to IDataset successfull!");
        }
        return response;
    }

    /**
     * True for PojoWrapperType and its subclasses; unlike PojoUtil.isPojo, this tests the
     * definition's type class, not a value type.
     */
    private boolean isPojo(Class<?> clz) {
        if (PojoWrapperType.class.isAssignableFrom(clz)) {
            return true;
        }
        return false;
    }

    /**
     * decode
     */
    protected Object[] parseRequest(IDataset ds, List<Parameter> paramDefs, boolean isRequestArray) {
        // Decoding uses the transport charset held by ServiceContext.
        return ParamsConvertor.decode(ds, paramDefs, isRequestArray, ServiceContext.getTransCharset());
    }

    /**
     * encode
     */
    protected IDataset parseResponse(Object result, List<Parameter> paramDefs,
                                     boolean isResponseArray) {
        int paramCount = paramDefs.size();
        // With no response parameters the result is dropped and null is returned, even when the
        // service returned a value.
        if (paramCount == 0) {
            return null;
        }
        TypeObjectParser parser = new TypeObjectParser();
        IDataset response = parser.parseResponse(result, paramDefs, isResponseArray);
        // The dataset is first named after the result's runtime class; for a list result this is
        // the list class, such as java.util.ArrayList.
        response.setDatasetName(result.getClass().getName());//明细datasets的名字

        // For a list response the result must be a List. An empty list keeps the list class name.
        // Otherwise the name becomes the first element's class, so a list of Order objects is
        // named after Order.
        if (paramDefs.get(0).isArray()) {//如果是List<Pojo>，给dataset重新赋值名字
            if (CollectionUtils.isEmpty((List<?>) result)) {
                return response;
            }
            Object o = ((List<?>) result).get(0);
            Class<?> clz = o.getClass();
            response.setDatasetName(clz.getName());
        }

        return response;
    }

}
