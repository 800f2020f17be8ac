/*
 * Looks up a dispatcher object typed by the class passed in.
 */
package com.wellebex.jresplus.util.dispatcher;

/**
 * 事件处理器
 */
@SuppressWarnings("unchecked")
public interface DispatcherHandler {
	public <T> T getDispatcher(Class<T> obj);
}
