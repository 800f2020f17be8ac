/*
 * Callbacks for asynchronous work: process turns an input into a result, processSucess receives
 * that result, and processException gets the failed input.
 */
package com.wellebex.jresplus.util.async;

/**
 * 异步处理器
 */
@SuppressWarnings("rawtypes")
public interface AsyncProcessHandler<E, T> {
	public final static int RETRY = 0;
	public final static int GIVEUP = 1;
	public E process(T t) throws AsyncProcessException;
	public void processSucess(E e);
	/**
	 * The int returned is meant to match RETRY or GIVEUP.
	 */
	public int processException(T t, AsyncProcessException e);
	public int getRetryTimes();
}
