/*
 * Keeps a per-thread map of call headers that ServiceProxy copies into each outgoing event.
 * Entries put on a thread stay for every later call on that thread until clear is called.
 */
package com.wellebex.jresplus.remoting.client;

import java.util.HashMap;
import java.util.Map;

public class ClientHeaderHelper {

	protected static final ThreadLocal<Map<String, Object>> headers = new ThreadLocal<Map<String, Object>>() {
		protected Map<String, Object> initialValue() {
			return new HashMap<String, Object>();
		};
	};

	public final static void putHeader(String key, Object value) {
		// Skipping null values means ServiceProxy.fillEventHeader never calls toString on a
		// missing value.
		if (value != null) {
			headers.get().put(key, value);
		}
	}

	public final static Object getHeader(String key) {
		return headers.get().get(key);
	}

	public final static Map<String, Object> getHeaders() {
		return headers.get();
	}

	public final static void clear() {
		headers.get().clear();
	}
}
