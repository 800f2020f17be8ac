/*
 * Stores each key's values as a LinkedList inside a HashMap, serving as the JAX-RS multivalued map
 * behind response headers; add appends, getFirst reads the head, putSingle replaces.
 */
package com.wellebex.jresplus.testing.engine.web;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.ws.rs.core.MultivaluedMap;

/**
 * 多值项目映射简单实现。
 * @param <K> Key类型
 * @param <V> Value类型
 */
class MultivaluedMapImpl<K, V> extends HashMap<K, List<V>>
        implements MultivaluedMap<K, V> {

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;

	@Override
    public void add(K key, V value) {
        List<V> collection = super.get(key);
        // The list is created on a key's first value, so a key never maps to null.
        if (collection == null) {
            collection = new LinkedList<V>();
            super.put(key, collection);
        }
        collection.add(value);
    }

    @Override
    public V getFirst(K key) {
        List<V> collection = super.get(key);
        // Returns null both for an unknown key and for an emptied list.
        if (collection != null && !collection.isEmpty()) {
            return collection.get(0);
        }
        return null;
    }

    public void putSingle(K key, V value) {
        List<V> collection = super.get(key);
        if (collection == null) {
            collection = new LinkedList<V>();
            super.put(key, collection);
        }
        else {
            // Clearing keeps the same list object, leaving one value.
            collection.clear();
        }
        collection.add(value);
    }

}
