// Stand-in for the T2 SDK's event (not served by any registry).
package com.wellebex.t2sdk.common.share.event;

import com.wellebex.jres.common.share.event.CommonEvent_1;
import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;

public class T2Event extends CommonEvent_1 implements IEvent {

	private boolean timestampOn;

	public T2Event(String eventId) {
		super(eventId);
	}

	/** An answer to the request: its service id, alias, attributes and datasets, return code 0. */
	public T2Event(IEvent request) {
		super(request.getEventId());
		setServiceId(request.getServiceId());
		setServiceAlias(request.getServiceAlias());
		attributes.putAll(((T2Event) request).attributes);
		putEventDatas(request.getEventDatas());
	}

	public void putEventData(IDataset dataset) {
		getEventDatas().putDataset(dataset);
	}

	public String getStringAttributeValue(String name) {
		Object value = getAttributeValue(name);
		return value instanceof String ? (String) value : null;
	}

	public String[] getStringArrayAttributeValue(String name) {
		Object value = getAttributeValue(name);
		return value instanceof String[] ? (String[]) value : null;
	}

	public void markTimestamp(boolean on) {
		this.timestampOn = on;
	}

	@Override
	public boolean isTimestampOn() {
		return timestampOn;
	}
}
