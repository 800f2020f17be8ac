// Stand-in for the platform's context access (not served by any registry): one in-process service bus.
package com.wellebex.jres.common.cep.context;

public class ContextUtil {

	private static final ServiceBus SERVICE_CONTEXT = new ServiceBus();

	public static ServiceBus getServiceContext() {
		return SERVICE_CONTEXT;
	}
}
