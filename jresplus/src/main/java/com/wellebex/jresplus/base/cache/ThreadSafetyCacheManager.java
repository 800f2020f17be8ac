/*
 * Changes a named cache in place: entries are added or updated as whole objects, singly or in
 * lists, and removed by their string keys.
 */
package com.wellebex.jresplus.base.cache;

import java.util.List;

public interface ThreadSafetyCacheManager {

	public void addCacheEntries(String cacheName, List<CacheEntry> entries);
	
	public void removeCacheEntries(String cacheName, List<String> keys);
	
	public void addCacheEntry(String cacheName, CacheEntry entry);
	
	public void updateCacheEntry(String cacheName, CacheEntry entry);
	
	public void removeCacheEntry(String cacheName, String key);
	
}
