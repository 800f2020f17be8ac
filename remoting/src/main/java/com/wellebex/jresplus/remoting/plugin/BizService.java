/*
 * Bridges the remoting service processors to the event-based platform. On start it gathers the
 * service descriptions of every processor in the shared ServiceContext container and sends them as
 * one registration event. On each request it runs the call through a ServiceSkeleton and wraps the
 * result in a dataset collection. A BaseException during a call becomes an error dataset and
 * return code on the context rather than propagating. regFunctions is static and synchronized on
 * the class, so ServiceExporter can also call it without an instance.
 */
package com.wellebex.jresplus.remoting.plugin;

import com.wellebex.jres.common.cep.context.ContextUtil;
import com.wellebex.jres.common.share.dataset.DatasetService;
import com.wellebex.jres.common.share.dataset.MapWriter;
import com.wellebex.jres.interfaces.cep.bizmodule.IBizService;
import com.wellebex.jres.interfaces.cep.channel.IServiceClient;
import com.wellebex.jres.interfaces.cep.context.IEventContext;
import com.wellebex.jres.interfaces.pluginFramework.IPluginService;
import com.wellebex.jres.interfaces.share.dataset.IDataset;
import com.wellebex.jres.interfaces.share.dataset.IDatasets;
import com.wellebex.jres.interfaces.share.dataset.writer.IMapWriter;
import com.wellebex.jres.interfaces.share.event.IEvent;
import com.wellebex.jres.interfaces.share.exception.EventException;
import com.wellebex.jresplus.common.util.io.ByteArrayOutputStream;
import com.wellebex.jresplus.exception.BaseException;
import com.wellebex.jresplus.remoting.base.ServiceContext;
import com.wellebex.jresplus.remoting.exception.RemotingServiceException;
import com.wellebex.jresplus.remoting.server.ServiceInfo;
import com.wellebex.jresplus.remoting.server.ServiceProcessor;
import com.wellebex.jresplus.remoting.server.ServiceSkeleton;

import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BizService implements IBizService {

	private static final Logger logger = LoggerFactory.getLogger(BizService.class);

	private ServiceSkeleton serviceExcutor = new ServiceSkeleton();

	/**
	 * Plugin id sent at registration; PluginService's manager replaces it through setServiceName
	 * during init, before start runs.
	 */
	private String serviceName = "jres.xmlServiceModule";

	@Override
	public synchronized void start() throws Exception {

		// 加载Service Processor
		List<ServiceProcessor> processors = ServiceContext.getServiceProcessorContainer().getAllServiceProcessors();
		// Infos are merged in container order and duplicates are kept, so only processors already
		// in the container at this point are registered.
		List<ServiceInfo> serviceInfos = new ArrayList<ServiceInfo>();
		for (ServiceProcessor processor : processors) {
			List<ServiceInfo> infos = processor.getAllServiceInfo();
			serviceInfos.addAll(infos);
		}

		// 注册服务信息
		regFunctions(serviceName, serviceInfos);

	}

	/**
	 * Builds one event with two datasets: platform parameters (plugin id, operType 0, current time
	 * in milliseconds) and "serviceList" with one row per ServiceInfo. An empty list still sends
	 * an event with zero rows. A send failure is only logged, so the caller cannot tell it
	 * happened.
	 */
	public static synchronized void regFunctions(String serviceName, List<ServiceInfo> serviceInfos) {
		// 发送服务
		IEvent event = ContextUtil.getServiceContext().getEventFactory().getEvent("60", 3);

		// 平台参数处理
		IDatasets datasets = ContextUtil.getServiceContext().getDatasetsFactory().getDatasets();

		IMapWriter mw = new MapWriter();
		mw.put("pluginId", serviceName);
		mw.put("operType", 0);
		mw.put("time", System.currentTimeMillis());
		mw.getDataset().setDatasetName("PLATFORM_PARAMETER_DATASET_NAME");

		datasets.putDataset(mw.getDataset());

		// 创建数据集
		IDataset dataset = DatasetService.getDefaultInstance().getDataset();
		dataset.addColumn("serviceId", DatasetService.TYPE_STRING);
		dataset.addColumn("alias", DatasetService.TYPE_STRING);
		dataset.addColumn("desc", DatasetService.TYPE_STRING);
		for (ServiceInfo info : serviceInfos) {
			dataset.appendRow();
			dataset.updateString("serviceId", info.getServiceId());
			// The alias column carries the function id.
			dataset.updateString("alias", info.getFunctionId());
			dataset.updateString("desc", info.getDesc());
		}
		dataset.setDatasetName("serviceList");
		datasets.putDataset(dataset);
		event.putEventDatas(datasets);

		IServiceClient client = ContextUtil.getServiceContext().getServiceClient();
		try {
			client.send(event);
		} catch (EventException e) {
			logger.error("发送服务注册请求失败", e);
		}

	}

	@Override
	public synchronized void stop() throws Exception {

	}

	/**
	 * Return codes 1 and -1 are kept as they arrive; any other value, for example 5, is reset to 0
	 * before the call. Only BaseException is caught; other exceptions from the skeleton reach the
	 * caller.
	 */
	@Override
	public IDatasets execute(IEventContext context, IDataset dataset) {
		IDataset result = null;
		if (context.getReturnCode() != 1 && context.getReturnCode() != -1) {
			context.setReturnCode(0);
		}

		try {
			result = serviceExcutor.excute(context);
		} catch (BaseException ex) {
			// processException has already set the return code and error on the context; this
			// dataset is returned as the normal result.
			result = processException(context, ex);
			IEvent event = context.getEvent();
			String causeMessage = null;
			if (ex.getCause() != null) {
				causeMessage = ex.getCause().getMessage();
			}
			logger.error(
					"function_id[{}],company_id[{}],system_id[{}],sub_system_id[{}],error_no[{}],error_info[{}],causse[{}]",
					event.getServiceAlias(), event.getAttributeValue("71"),
					event.getAttributeValue("46"),
					event.getAttributeValue("4"),
					event.getAttributeValue("19"),
					event.getAttributeValue("20"), causeMessage);
			logger.error("服务执行错误信息：", ex);
		}

		// A fresh collection is returned on every call; it is empty when the skeleton returned
		// null.
		IDatasets dss = context.getDatasetsFactory().getDatasets();
		if (result != null) {
			dss.putDataset(result);
		}
		return dss;

	}

	/**
	 * Error code "1001" gives return code 1001. A non-numeric code such as "E01", or null, makes
	 * parseInt throw; that is caught, leaving -1. Each name in errorPropNames becomes a field
	 * holding its value from errorProperties.
	 */
	private IDataset processException(IEventContext context, BaseException ex) {
		int returnCode = -1;
		String errorCode = ex.getErrorCode();
		String errorInfo = ex.getMessage();
		Object[] errorParams = ex.getErrorParams();
		List<String> errorPropNames = ex.getErrorPropNames();
		Map<String, Object> errorProperties = ex.getErrorProperties();

		try {
			returnCode = Integer.parseInt(errorCode);
		} catch (Exception e) {
			// ignore if can't parse errorcode to int, returnCode will be set to
			// default
		}

		context.setReturnCode(returnCode);
		context.setError(errorCode, errorInfo);
		// dataset
		MapWriter map = new MapWriter();
		for (String paramName : errorPropNames) {
			map.put(paramName, errorProperties.get(paramName));
		}

		// Only when event attribute "77" equals "1" are the positional params added as j_arg0,
		// j_arg1, … together with the Java-serialized exception bytes as j_exception. If
		// serialization fails, j_exception is left out and the failure is logged at debug level.
		if ("1".equals(context.getEventAttribute("77"))) {
			for (int i = 0; i < errorParams.length; i++) {
				map.put("j_arg" + i, errorParams[i]);
			}
			try {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(os);
				out.writeObject(ex);
				byte[] stream = os.toByteArray();
				map.put("j_exception", stream);
			} catch (Exception e) {

				logger.debug("序列化业务异常对象失败 - " + ex, e);
			}
		}

		// Remote error number, text and path are copied only when non-null, so absent values add
		// no field.
		if (ex instanceof RemotingServiceException) {
			RemotingServiceException remoteException = (RemotingServiceException) ex;
			String errorNo = remoteException.getErrorNo();
			String errorMsg = remoteException.getErrorInfo();
			String errorPathInfo = remoteException.getErrorPathInfo();

			if (errorNo != null) {
				map.put("error_no", errorNo);
			}
			if (errorMsg != null) {
				map.put("error_info", errorMsg);
			}
			if (errorPathInfo != null) {
				map.put("error_pathinfo", errorPathInfo);
			}
		}

		return map.getDataset();
	}

	@Override
	public IPluginService queryService(String serviceId) {
		return null;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

}
