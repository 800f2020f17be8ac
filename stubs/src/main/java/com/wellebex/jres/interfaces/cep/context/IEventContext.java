// Stand-in for the platform's event context (not served by any registry): called members only.
package com.wellebex.jres.interfaces.cep.context;

import com.wellebex.jres.common.cep.context.ServiceBus;
import com.wellebex.jres.interfaces.share.event.IEvent;

public interface IEventContext {

	String getServiceId();

	IEvent getEvent();

	String getEventAttribute(String name);

	int getReturnCode();

	void setReturnCode(int returnCode);

	void setError(String errorNo, String errorInfo);

	ServiceBus getDatasetsFactory();
}
