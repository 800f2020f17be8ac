/*
 * Holds the shared T2 service client and the default attributes and parameters copied into each
 * new T2Request. The client is created, initialised from the client settings and started on the
 * first getClient call. stop shuts it down and clears it, so a later call starts a fresh one.
 */
package com.wellebex.jresplus.testing.engine.t2;

import com.wellebex.jresplus.testing.config.AutomationConfiguration;
import com.wellebex.jresplus.testing.config.ClientSettings;
import com.wellebex.t2sdk.impl.client.T2Services;
import com.wellebex.t2sdk.interfaces.IClient;
import com.wellebex.t2sdk.interfaces.T2SDKException;

import java.util.HashMap;
import java.util.Map;

public class T2Helper {

	private static T2Services server = null;

	/**
	 * Static and shared by all threads. A request reads these maps only while it is constructed,
	 * so later changes don't alter requests already built.
	 */
	private static Map<String, Object> _defaultParameter = new HashMap<String, Object>();
	private static Map<String, String> _defaultAttribute = new HashMap<String, String>();

	public static T2Request target(String serviceId) {
		return new T2Request(serviceId, _defaultAttribute, _defaultParameter);
	}

	public static T2Request target(int functionNo) {
		return new T2Request(functionNo, _defaultAttribute, _defaultParameter);
	}

	public static IClient getClient() throws T2SDKException {
		return getClient(null);
	}

	public static IClient getClient(String server_name) throws T2SDKException {
		if (server == null) {
			server = T2Services.getInstance();
			ClientSettings settings = AutomationConfiguration.getClientSettings();
			server.init(settings.getProperties());
			server.start();
		}

		// A null name selects the service's default client.
		if (server_name == null) {
			return server.getClient();
		}
		return server.getClient(server_name);
	}

	public static Object getDefaultParameter(String key) {
		return _defaultParameter.get(key);
	}

	public static void setDefaultParameter(String key, Object value) {
		_defaultParameter.put(key, value);
	}

	public static void resetDefaultParameter() {
		_defaultParameter.clear();
	}

	public static void setDefaultAttribute(String key, String value) {
		_defaultAttribute.put(key, value);
	}

	public static void resetDefaultAttribute() {
		_defaultAttribute.clear();
	}

	public static void stop() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}
}
