// Stand-in for the platform's service-bus client (not served by any registry): called members only.
package com.wellebex.jres.interfaces.cep.channel;

import com.wellebex.jres.interfaces.exception.JRESBaseException;
import com.wellebex.jres.interfaces.share.event.IEvent;
import com.wellebex.jres.interfaces.share.exception.EventException;

public interface IServiceClient {

	void send(IEvent event) throws EventException;

	IEvent sendReceive(IEvent event) throws JRESBaseException;
}
