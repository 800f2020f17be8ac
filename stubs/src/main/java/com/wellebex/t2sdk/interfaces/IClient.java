// Stand-in for the T2 SDK's client interface (not served by any registry).
package com.wellebex.t2sdk.interfaces;

import com.wellebex.t2sdk.interfaces.share.event.IEvent;

public interface IClient {

	IEvent sendReceive(IEvent event, long timeout) throws T2SDKException;
}
