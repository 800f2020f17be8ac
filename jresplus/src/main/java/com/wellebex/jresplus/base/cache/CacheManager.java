package com.wellebex.jresplus.base.cache;

import java.util.List;

/**
 * 缓存管理 所有的分类型信息均需要从该接口获取
 * 
 */
public interface CacheManager {

    /**
     * 根据缓存名获取该分类信息
     * 
     * @param <E>
     * @param cacheName 分类名
     * @return List
     */
    public abstract <E extends CacheEntry> List<E> getDatas(String cacheName);

    /**
     * 根据缓存名获取该分类信息
     * 
     * @param <E>
     * @param cacheName 分类名
     * @return List
     */
    @Deprecated
    public abstract <E extends CacheEntry> List<E> getDates(String cacheName);
    
    /**
     * 根据缓存名和key获取分类数据信息
     * 
     * @param <E>
     * @param cacheName
     * @param key
     * @return 缓存数据
     */
    public abstract <E extends CacheEntry> E getData(String cacheName, String key);
    
    /**
     * 根据缓存名和key获取分类数据信息
     * 
     * @param <E>
     * @param cacheName
     * @param key
     * @return 缓存数据
     */
    @Deprecated
    public abstract <E extends CacheEntry> E getDate(String cacheName, String key);

    /**
     * 重新构建指定缓存
     * 
     * @param cacheName
     * @param lazy
     */
    public abstract void reBuild(String cacheName, boolean lazy);

}
