// Stand-in for the platform's event (not served by any registry): an in-memory message.
package com.wellebex.jres.common.share.event;

import com.wellebex.jres.common.share.dataset.CommonDatasets;
import com.wellebex.jres.interfaces.share.dataset.IDatasets;
import com.wellebex.jres.interfaces.share.event.IEvent;

import java.util.HashMap;
import java.util.Map;

public class CommonEvent_1 implements IEvent {

	private final String eventId;
	private String serviceId;
	private String serviceAlias;
	protected final Map<String, Object> attributes = new HashMap<String, Object>();
	private IDatasets datas = new CommonDatasets();
	private int returnCode;
	private String errorNo;
	private String errorInfo;

	public CommonEvent_1() {
		this(null);
	}

	public CommonEvent_1(String eventId) {
		this.eventId = eventId;
	}

	public String getEventId() {
		return eventId;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getServiceAlias() {
		return serviceAlias;
	}

	public void setServiceAlias(String alias) {
		this.serviceAlias = alias;
	}

	public Object getAttributeValue(String name) {
		return attributes.get(name);
	}

	public void setStringAttributeValue(String name, String value) {
		attributes.put(name, value);
	}

	public void setStringArrayAttributeValue(String name, String[] value) {
		attributes.put(name, value);
	}

	public void setByteArrayAttributeValue(String name, byte[] value) {
		attributes.put(name, value);
	}

	public IDatasets getEventDatas() {
		return datas;
	}

	public void putEventDatas(IDatasets datasets) {
		this.datas = datasets;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public String getErrorNo() {
		return errorNo;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorNo(String errorNo) {
		this.errorNo = errorNo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public boolean isTimestampOn() {
		return false;
	}

	public void addTimestamp(long time, String label) {
	}
}
