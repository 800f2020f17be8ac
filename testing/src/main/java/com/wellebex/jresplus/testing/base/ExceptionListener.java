/*
 * TestNG listener that logs the result's throwable with its stack trace after each invoked method
 * finishes, when one is present; the before-invocation hook does nothing.
 */
package com.wellebex.jresplus.testing.base;

import org.testng.IInvokedMethod;
import org.testng.IInvokedMethodListener;
import org.testng.ITestResult;
import org.testng.log4testng.Logger;

/**
 * 测试异常监听器
 */
class ExceptionListener implements IInvokedMethodListener {
	@Override
	public void beforeInvocation(final IInvokedMethod method, final ITestResult testResult) {
	}

	@Override
	public void afterInvocation(final IInvokedMethod method, final ITestResult testResult) {
		Throwable ex = testResult.getThrowable();
		if (ex != null) {
			Logger.getLogger(method.getClass()).error(ex.getMessage(), ex);
		}
	}
}
