// Stand-in for the platform's event context (not served by any registry): the request event and
// the answer's return code and error.
package com.wellebex.jres.common.cep.context;

import com.wellebex.jres.interfaces.cep.context.IEventContext;
import com.wellebex.jres.interfaces.share.event.IEvent;

public class EventContext implements IEventContext {

	private final IEvent event;
	private int returnCode;
	private String errorNo;
	private String errorInfo;

	public EventContext(IEvent event) {
		this.event = event;
	}

	public String getServiceId() {
		return event.getServiceId();
	}

	public IEvent getEvent() {
		return event;
	}

	public String getEventAttribute(String name) {
		Object value = event.getAttributeValue(name);
		return value == null ? null : value.toString();
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public void setError(String errorNo, String errorInfo) {
		this.errorNo = errorNo;
		this.errorInfo = errorInfo;
	}

	public String getErrorNo() {
		return errorNo;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public ServiceBus getDatasetsFactory() {
		return ContextUtil.getServiceContext();
	}
}
