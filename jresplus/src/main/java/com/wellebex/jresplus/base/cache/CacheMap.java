/*
 * Gives a string-keyed map of cached values and reports whether that map is thread-safe.
 */
package com.wellebex.jresplus.base.cache;

import java.util.Map;

public interface CacheMap {

	public <T> Map<String, T> getMap();

	/**
	 * 是否线程安全
	 * 
	 * @return
	 */
	public boolean threadSafety();
}
