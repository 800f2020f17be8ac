/*
 * Declares an item that a cache stores and looks up by its string key.
 */
package com.wellebex.jresplus.base.cache;

/**
 * 实体
 * 
 */
public abstract interface CacheEntry {

	public abstract String getKey();

}
