// Stand-in for the T2 SDK's context access (not served by any registry): an event factory.
package com.wellebex.t2sdk.common.core.context;

import com.wellebex.t2sdk.common.share.event.T2Event;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;

public class ContextUtil {

	private static final ContextUtil SERVICE_CONTEXT = new ContextUtil();

	public static ContextUtil getServiceContext() {
		return SERVICE_CONTEXT;
	}

	public ContextUtil getEventFactory() {
		return this;
	}

	public IEvent getEvent(String serviceId, int eventType) {
		return new T2Event(serviceId);
	}

	public IEvent getEventByAlias(String alias, int eventType) {
		return new T2Event(alias);
	}
}
