// Stand-in for the platform's service bus (not served by any registry): routes events in-process to
// the business modules registered with it.
package com.wellebex.jres.common.cep.context;

import com.wellebex.jres.common.share.dataset.CommonDatasets;
import com.wellebex.jres.common.share.event.CommonEvent_1;
import com.wellebex.jres.interfaces.cep.bizmodule.IBizService;
import com.wellebex.jres.interfaces.cep.channel.IServiceClient;
import com.wellebex.jres.interfaces.share.dataset.IDataset;
import com.wellebex.jres.interfaces.share.dataset.IDatasets;
import com.wellebex.jres.interfaces.share.event.IEvent;
import com.wellebex.jres.interfaces.share.exception.EventException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceBus implements IServiceClient {

	/** Event id of a service registration, as BizService.regFunctions sends it. */
	public static final String EVENT_REG_FUNCTIONS = "60";

	private final Map<String, Object> services = new ConcurrentHashMap<String, Object>();
	private final Map<String, String> pluginByServiceId = new ConcurrentHashMap<String, String>();
	private final Map<String, String> pluginByAlias = new ConcurrentHashMap<String, String>();

	public IServiceClient getServiceClient() {
		return this;
	}

	public ServiceBus getEventFactory() {
		return this;
	}

	public ServiceBus getDatasetsFactory() {
		return this;
	}

	public IEvent getEvent(String eventId, int eventType) {
		return new CommonEvent_1(eventId);
	}

	public IDatasets getDatasets() {
		return new CommonDatasets();
	}

	/** Keeps a module under its service name. */
	public void registerService(Object service, String beanName, String serviceName, Class<?> type) {
		services.put(serviceName, service);
	}

	public Object getService(String serviceName) {
		return services.get(serviceName);
	}

	/** A registration event records which plugin serves each serviceId and alias of its list. */
	public void send(IEvent event) throws EventException {
		if (!EVENT_REG_FUNCTIONS.equals(event.getEventId())) {
			throw new EventException("no receiver for event " + event.getEventId());
		}
		IDatasets datas = event.getEventDatas();
		String pluginId = null;
		for (int i = 0; i < datas.getDatasetCount(); i++) {
			IDataset ds = datas.getDataset(i);
			if ("PLATFORM_PARAMETER_DATASET_NAME".equals(ds.getDatasetName())) {
				ds.locateLine(1);
				pluginId = ds.getString("pluginId");
			} else if ("serviceList".equals(ds.getDatasetName())) {
				for (int row = 1; row <= ds.getRowCount(); row++) {
					ds.locateLine(row);
					put(pluginByServiceId, ds.getString("serviceId"), pluginId);
					put(pluginByAlias, ds.getString("alias"), pluginId);
				}
			}
		}
	}

	private static void put(Map<String, String> map, String key, String pluginId) {
		if (key != null && key.length() > 0 && pluginId != null) {
			map.put(key, pluginId);
		}
	}

	/**
	 * Routes by alias, then serviceId, to the module's execute and answers with its datasets, return
	 * code and error. An event nobody serves answers with return code -1.
	 */
	public IEvent sendReceive(IEvent event) {
		String pluginId = event.getServiceAlias() == null ? null : pluginByAlias.get(event.getServiceAlias());
		if (pluginId == null && event.getServiceId() != null) {
			pluginId = pluginByServiceId.get(event.getServiceId());
		}
		Object module = pluginId == null ? null : services.get(pluginId);
		CommonEvent_1 response = new CommonEvent_1(event.getEventId());
		response.setServiceId(event.getServiceId());
		response.setServiceAlias(event.getServiceAlias());
		if (!(module instanceof IBizService)) {
			response.setReturnCode(-1);
			response.setErrorNo("-1");
			response.setErrorInfo("no service serves serviceId[" + event.getServiceId() + "] alias["
					+ event.getServiceAlias() + "]");
			return response;
		}
		EventContext context = new EventContext(event);
		IDatasets request = event.getEventDatas();
		IDataset first = request.getDatasetCount() > 0 ? request.getDataset(0) : null;
		response.putEventDatas(((IBizService) module).execute(context, first));
		response.setReturnCode(context.getReturnCode());
		response.setErrorNo(context.getErrorNo());
		response.setErrorInfo(context.getErrorInfo());
		return response;
	}
}
