/*
 * Builds one T2 event for a call, fills it with a single-row dataset of parameters and with string
 * attributes, and sends it synchronously through the client T2Helper provides. Each constructor
 * takes a new event from the service context's event factory, looked up by function number as
 * alias or by service id, and initEvent then copies in the defaults. Setters return this, so calls
 * can be chained before sendReceive.
 */
package com.wellebex.jresplus.testing.engine.t2;

import com.wellebex.t2sdk.common.core.context.ContextUtil;
import com.wellebex.t2sdk.common.share.dataset.DatasetService;
import com.wellebex.t2sdk.interfaces.IClient;
import com.wellebex.t2sdk.interfaces.T2SDKException;
import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class T2Request {

	private static Logger log = LoggerFactory.getLogger(T2Request.class);

	private IEvent _event;
	private IDataset _dataset;

	private String _serverName = null;

	protected T2Request(int functionNo, Map<String, String> attributes, Map<String, Object> parameters) {
		_event = ContextUtil.getServiceContext().getEventFactory().getEventByAlias(Integer.toString(functionNo), 0);
		_event.setServiceAlias(Integer.toString(functionNo));
		initEvent(attributes, parameters);
	}

	private void initEvent(Map<String, String> attributes, Map<String, Object> parameters) {
		// Parameters go into this dataset as columns of one row, and the dataset is then attached
		// to the event.
		_dataset = DatasetService.getDefaultInstance().getDataset();

		if (parameters != null) {
			for (Map.Entry<String, Object> entry : parameters.entrySet()) {
				addParameter(entry.getKey(), entry.getValue());
			}
		}
		if (attributes != null) {
			for (Map.Entry<String, String> entry : attributes.entrySet()) {
				_event.setStringAttributeValue(entry.getKey(), entry.getValue());
			}
		}
		_event.putEventData(_dataset);
	}

	protected T2Request(String serviceId, Map<String, String> attributes, Map<String, Object> parameters) {
		_event = ContextUtil.getServiceContext().getEventFactory().getEvent(serviceId, 0);
		initEvent(attributes, parameters);
		_event.setServiceId(serviceId);
	}

	public T2Request server(String serverName) {
		_serverName = serverName;
		return this;
	}

	public T2Request addParameter(String columnName, Object value) {
		_dataset.addColumn(columnName);
		// Only the first parameter creates a row, so every column lives in row 0. A null value is
		// stored as an empty string.
		if (_dataset.getRowCount() == 0) {
			_dataset.appendRow();
		}

		if (value == null) {
			_dataset.updateString(columnName, "");
		} else {
			_dataset.updateValue(columnName, value);
		}

		return this;
	}

	public IEvent sendReceive() throws T2SDKException {
		return sendReceive(10000L);
	}

	public IEvent sendReceive(long timeout) throws T2SDKException {
		// _serverName stays null unless server() was called, which selects the default client.
		IClient client = T2Helper.getClient(_serverName);

		if (log.isDebugEnabled()) {
			// Timestamps are recorded only when debug logging is on, starting with the "Start"
			// mark added below.
			_event.markTimestamp(true);
		}
		_event.addTimestamp(System.currentTimeMillis(), "Start");

		return client.sendReceive(_event, timeout);
	}

	public T2Request addAttribute(String key, String... value) {
		// One value becomes a string attribute and several become an array attribute. None leaves
		// the event unchanged.
		if (value == null || value.length == 0) {
			return this;
		}
		if (value.length == 1) {
			_event.setStringAttributeValue(key, value[0]);
		} else {
			_event.setStringArrayAttributeValue(key, value);
		}

		return this;
	}

	public T2Request subSystem(String sub_system_id) {
		_event.setStringAttributeValue("4", sub_system_id);
		return this;
	}

	public T2Request company(String company_id) {
		_event.setStringAttributeValue("71", company_id);
		return this;
	}
}
