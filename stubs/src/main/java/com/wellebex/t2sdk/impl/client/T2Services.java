// Stand-in for the T2 SDK's client services (not served by any registry): the T2 server is the maker's, so
// each request is answered in-process with its service id or alias, attributes and datasets, return code 0.
package com.wellebex.t2sdk.impl.client;

import com.wellebex.t2sdk.common.share.event.T2Event;
import com.wellebex.t2sdk.interfaces.IClient;
import com.wellebex.t2sdk.interfaces.T2SDKException;

import java.util.Properties;

public class T2Services {

	private Properties properties;
	private volatile boolean started;

	public static T2Services getInstance() {
		return new T2Services();
	}

	public void init(Properties properties) {
		this.properties = properties;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public IClient getClient() throws T2SDKException {
		return getClient(properties == null ? null : properties.getProperty("t2.server.name"));
	}

	public IClient getClient(String serverName) throws T2SDKException {
		if (!started) {
			throw new T2SDKException("T2 services not started");
		}
		return (event, timeout) -> {
			if (!started) {
				throw new T2SDKException("T2 services stopped");
			}
			return new T2Event(event);
		};
	}
}
