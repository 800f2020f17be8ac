// Stand-in for the platform's event helpers (not served by any registry).
package com.wellebex.jres.common.share.util;

import com.wellebex.jres.interfaces.share.event.IEvent;

public class EventUtils {

	/** serviceId and alias, e.g. "demo.hello(1001)". */
	public static String getEventName(IEvent event) {
		return event.getServiceId() + "(" + event.getServiceAlias() + ")";
	}
}
