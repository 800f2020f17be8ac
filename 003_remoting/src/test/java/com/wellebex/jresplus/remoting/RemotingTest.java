package com.wellebex.jresplus.remoting;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertSame;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.wellebex.jres.common.cep.context.ContextUtil;
import com.wellebex.jres.interfaces.pluginFramework.IManageable;
import com.wellebex.jresplus.exception.BaseException;
import com.wellebex.jresplus.remoting.base.ServiceContext;
import com.wellebex.jresplus.remoting.base.ServiceDefinition;
import com.wellebex.jresplus.remoting.definition.parameter.Parameter;
import com.wellebex.jresplus.remoting.definition.type.complex.PropertiesType;
import com.wellebex.jresplus.remoting.demo.Address;
import com.wellebex.jresplus.remoting.demo.EchoService;
import com.wellebex.jresplus.remoting.demo.GreetException;
import com.wellebex.jresplus.remoting.demo.GreetService;
import com.wellebex.jresplus.remoting.demo.Person;
import com.wellebex.jresplus.remoting.exception.RemotingServiceException;
import com.wellebex.jresplus.remoting.plugin.BizService;
import com.wellebex.jresplus.remoting.plugin.PluginService;

import java.util.List;
import java.util.Map;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

public class RemotingTest {

	private ClassPathXmlApplicationContext context;
	private GreetService greet;

	/** Starts the application context and the plugin as the plugin framework would. */
	static void startPlugin(ClassPathXmlApplicationContext context) {
		IManageable manager = (IManageable) context.getBean(PluginService.class).queryService(IManageable.class.getName());
		manager.init(() -> "jres.xmlServiceModule");
		manager.start();
	}

	@BeforeClass
	public void start() {
		context = new ClassPathXmlApplicationContext("remoting-test.xml");
		startPlugin(context);
		greet = (GreetService) context.getBean("AutoProxy." + GreetService.class.getName());
	}

	@AfterClass
	public void close() {
		context.close();
	}

	@Test
	public void pluginRegistersBizServiceUnderItsName() {
		assertTrue(ContextUtil.getServiceContext().getService("jres.xmlServiceModule") instanceof BizService);
	}

	@Test
	public void definitionsLoadFromXmlAnnotationsAndTypeBeans() throws Exception {
		ServiceDefinition echo = ServiceContext.getServiceDefinition("echo.echo", null);
		assertEquals(echo.getFunctionId(), "2001");
		assertEquals(echo.getServiceMethod(), EchoService.class.getMethod("echo", String.class, int.class));
		List<Parameter> request = ((PropertiesType) echo.getRequest().getType()).getSubTypes();
		assertEquals(request.get(0).getJavaName(), "echoText");
		assertEquals(request.get(1).getType().getTypeName(), "int");

		PropertiesType address = (PropertiesType) ServiceContext.getTypeDefContainer().getType(Address.class.getName());
		assertEquals(address.getSubTypes().get(0).getJavaName(), "cityName");

		ServiceDefinition hello = ServiceContext.getServiceDefinition(GreetService.class.getMethod("hello", String.class));
		assertEquals(hello.getServiceId(), "demo.hello");
		assertSame(ServiceContext.getServiceDefinition(null, "1001"), hello);
		assertSame(ServiceContext.getTypeDefContainer().getType("money"), context.getBean("money"));
	}

	@Test
	public void autoProxyCallsReachTheExportedService() {
		assertEquals(greet.hello("Tom"), "Hello, Tom");

		Person person = new Person("Ann", 30);
		Address address = new Address();
		address.setCityName("Hangzhou");
		address.setZipCode(310000);
		person.setAddress(address);
		Person older = greet.older(person);
		assertEquals(older.getName(), "Ann");
		assertEquals(older.getAge(), 31);
		assertEquals(older.getAddress().getCityName(), "Hangzhou");
		assertEquals(older.getAddress().getZipCode(), 310001);

		List<Person> team = greet.team(3);
		assertEquals(team.size(), 3);
		assertEquals(team.get(2).getName(), "p2");
		assertEquals(team.get(2).getAge(), 22);

		Map<String, Object> info = greet.info("Tom");
		assertEquals(info.get("name"), "Tom");
		assertEquals(info.get("length"), 3);
	}

	@Test
	public void factoryBeanCallsReachTheExplicitExporter() {
		EchoService echo = (EchoService) context.getBean("echoClient");
		assertEquals(echo.echo("ab", 3), "ababab");
	}

	@Test
	public void serviceExceptionReachesCallerAsSameClass() {
		GreetException e = expectThrows(GreetException.class, () -> greet.refuse("4001"));
		assertEquals(e.getErrorCode(), "4001");
		assertEquals(e.getMessage(), "greeting refused: 4001");
	}

	@Test
	public void constraintViolationIsRefused() {
		Person person = new Person("A", 1);
		person.setAddress(new Address());
		RemotingServiceException e = expectThrows(RemotingServiceException.class, () -> greet.older(person));
		assertEquals(e.getMessage(), "name too short");
		assertEquals(e.getErrorNo(), "-1");
	}

	@Test
	public void functionNoServerDefinesFails() {
		ServiceDefinition hello = ServiceContext.getServiceDefinition(null, "1001");
		String functionId = hello.getFunctionId();
		String serviceId = hello.getServiceId();
		hello.setFunctionId("9999");
		hello.setServiceId("demo.nobody");
		try {
			BaseException e = expectThrows(BaseException.class, () -> greet.hello("Tom"));
			assertNotNull(e.getMessage());
			assertTrue(e.getMessage().contains("demo.nobody"), e.getMessage());
		} finally {
			hello.setFunctionId(functionId);
			hello.setServiceId(serviceId);
		}
	}
}
