/*
 * Checks that a client proxy created from remoting-base.xml fails until
 * ServiceExportProxyInitServlet.init exports the service beans, and that the same proxy then
 * reaches the implementation.
 */
package com.wellebex.jresplus.remoting.impl;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.expectThrows;

import com.wellebex.jresplus.exception.BaseException;
import com.wellebex.jresplus.remoting.base.ServiceContext;
import com.wellebex.jresplus.remoting.demo.EchoService;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.testng.annotations.Test;

public class ServiceExportProxyInitServletTest {

	@Test
	public void initExportsRemotingServiceBeans() throws Exception {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("remoting-base.xml");
		try {
			EchoService echo = (EchoService) ServiceContext.getServiceProxyFactory().create(EchoService.class);
			// Before init nothing serves echo, so the call raises BaseException.
			expectThrows(BaseException.class, () -> echo.echo("x", 2));

			// init is called directly, with no servlet container, and the proxy created before it
			// works afterwards.
			new ServiceExportProxyInitServlet().init();

			assertEquals(echo.echo("x", 2), "xx");
		} finally {
			context.close();
		}
	}
}
