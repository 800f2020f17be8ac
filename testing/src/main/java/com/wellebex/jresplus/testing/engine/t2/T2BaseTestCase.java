/*
 * Base for TestNG tests of T2 services: subclasses build requests through T2Helper with its shared
 * defaults, and the service client is stopped after the suite.
 */
package com.wellebex.jresplus.testing.engine.t2;

import com.wellebex.jresplus.testing.base.AbstractBaseTestCase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterSuite;

public abstract class T2BaseTestCase extends AbstractBaseTestCase {

	private static final Logger log = LoggerFactory.getLogger(T2BaseTestCase.class);

	protected T2Request target(String serviceId) {
		return T2Helper.target(serviceId);
	}

	protected T2Request target(int functionNo) {
		return T2Helper.target(functionNo);
	}

	@AfterSuite
	public void stop() {
		T2Helper.stop();
	}
}
