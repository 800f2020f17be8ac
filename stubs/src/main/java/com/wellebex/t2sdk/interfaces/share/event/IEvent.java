// Stand-in for the T2 SDK's event interface (not served by any registry): the platform's event plus its
// T2 members.
package com.wellebex.t2sdk.interfaces.share.event;

import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;

public interface IEvent extends com.wellebex.jres.interfaces.share.event.IEvent {

	void putEventData(IDataset dataset);

	String getStringAttributeValue(String name);

	String[] getStringArrayAttributeValue(String name);

	void markTimestamp(boolean on);
}
