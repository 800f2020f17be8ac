/*
 * Produces a named collection of cache entries and reports whether a lazy build is allowed.
 */
package com.wellebex.jresplus.base.cache;

import java.util.Collection;

public interface GenericCacheBuilder<T extends CacheEntry> {

      String getName();

      Collection<T> build();

      boolean canLazyBulid();
}
