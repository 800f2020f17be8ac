/*
 * Starts one Spring context from remoting-test.xml for the whole class, starts the plugin, and
 * drives the demo services end to end. The tests cover definitions loaded from XML, annotations
 * and type beans, calls through the auto proxy and through an explicit factory bean, how
 * exceptions travel back, array-style parameter encoding, bean validation and routing failure. All
 * tests share the context and the GreetService proxy made in start. functionNoServerDefinesFails
 * changes a shared definition and restores it in finally, so later tests still see the original
 * ids.
 */
package com.wellebex.jresplus.remoting;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertSame;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.wellebex.jres.common.cep.context.ContextUtil;
import com.wellebex.jres.common.share.dataset.CommonDatasets;
import com.wellebex.jres.common.share.dataset.MapWriter;
import com.wellebex.jres.common.share.event.CommonEvent_1;
import com.wellebex.jres.interfaces.pluginFramework.IManageable;
import com.wellebex.jres.interfaces.share.dataset.IDataset;
import com.wellebex.jres.interfaces.share.dataset.IDatasets;
import com.wellebex.jres.interfaces.share.event.IEvent;
import com.wellebex.jresplus.exception.BaseException;
import com.wellebex.jresplus.remoting.base.ServiceContext;
import com.wellebex.jresplus.remoting.base.ServiceDefinition;
import com.wellebex.jresplus.remoting.client.ServiceProxy;
import com.wellebex.jresplus.remoting.definition.parameter.Parameter;
import com.wellebex.jresplus.remoting.definition.parameter.ParamsConvertor;
import com.wellebex.jresplus.remoting.definition.type.complex.PropertiesType;
import com.wellebex.jresplus.remoting.demo.Address;
import com.wellebex.jresplus.remoting.demo.EchoService;
import com.wellebex.jresplus.remoting.demo.GreetException;
import com.wellebex.jresplus.remoting.demo.GreetService;
import com.wellebex.jresplus.remoting.demo.Person;
import com.wellebex.jresplus.remoting.demo.RawListService;
import com.wellebex.jresplus.remoting.exception.RemotingServiceException;
import com.wellebex.jresplus.remoting.plugin.BizService;
import com.wellebex.jresplus.remoting.plugin.PluginService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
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
		// The manager is found through the PluginService bean under the IManageable interface
		// name; init gets a lambda that yields the module name, the name
		// pluginRegistersBizServiceUnderItsName then finds on the service bus.
		IManageable manager = (IManageable) context.getBean(PluginService.class).queryService(IManageable.class.getName());
		manager.init(() -> "jres.xmlServiceModule");
		manager.start();
	}

	@BeforeClass
	public void start() {
		context = new ClassPathXmlApplicationContext("remoting-test.xml");
		startPlugin(context);
		// The bean name is AutoProxy. followed by the interface's full name; the tests below
		// expect calls through it to reach the exported GreetServiceImpl.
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
		// Looked up by serviceId with a null functionId; later lookups use a null serviceId and
		// the functionId instead.
		ServiceDefinition echo = ServiceContext.getServiceDefinition("echo.echo", null);
		assertEquals(echo.getFunctionId(), "2001");
		assertEquals(echo.getServiceMethod(), EchoService.class.getMethod("echo", String.class, int.class));
		List<Parameter> request = ((PropertiesType) echo.getRequest().getType()).getSubTypes();
		// echoText is the Java name given by the XML definition and need not match the method's
		// own parameter name.
		assertEquals(request.get(0).getJavaName(), "echoText");
		assertEquals(request.get(1).getType().getTypeName(), "int");

		PropertiesType address = (PropertiesType) ServiceContext.getTypeDefContainer().getType(Address.class.getName());
		// Address is registered under its class name, with cityName as the first property its
		// definition lists.
		assertEquals(address.getSubTypes().get(0).getJavaName(), "cityName");

		ServiceDefinition hello = ServiceContext.getServiceDefinition(GreetService.class.getMethod("hello", String.class));
		// The serviceId comes from hello's @Service annotation, and assertSame shows that lookup
		// by method and lookup by function id 1001 return the same definition object.
		assertEquals(hello.getServiceId(), "demo.hello");
		assertSame(ServiceContext.getServiceDefinition(null, "1001"), hello);
		// A type bean named money in the context must be the very object the type container
		// returns for that name.
		assertSame(ServiceContext.getTypeDefContainer().getType("money"), context.getBean("money"));
		// count takes a raw List, and the test expects no definition to exist for it.
		assertNull(ServiceContext.getServiceDefinition(RawListService.class.getMethod("count", List.class)));
	}

	@Test
	public void autoProxyCallsReachTheExportedService() {
		assertEquals(greet.hello("Tom"), "Hello, Tom");

		// older adds one to the age and the zip code on the server, so 30 and 310000 come back as
		// 31 and 310001, while the name and the city pass through unchanged; this checks that
		// nested objects survive both directions.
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

		// team(3) builds p0 to p2 with ages of 20 plus the index, so the third member is p2, aged
		// 22.
		List<Person> team = greet.team(3);
		assertEquals(team.size(), 3);
		assertEquals(team.get(2).getName(), "p2");
		assertEquals(team.get(2).getAge(), 22);

		Map<String, Object> info = greet.info("Tom");
		assertEquals(info.get("name"), "Tom");
		// The length has to come back as an Integer for the comparison with 3, the length of Tom,
		// to pass.
		assertEquals(info.get("length"), 3);
	}

	@Test
	public void factoryBeanCallsReachTheExplicitExporter() {
		EchoService echo = (EchoService) context.getBean("echoClient");
		// echo repeats its text the given number of times: ab with 3 gives ababab.
		assertEquals(echo.echo("ab", 3), "ababab");
	}

	@Test
	public void serviceExceptionReachesCallerAsSameClass() {
		// The client must get the same exception class the server threw, with its code and the
		// message built in its constructor.
		GreetException e = expectThrows(GreetException.class, () -> greet.refuse("4001"));
		assertEquals(e.getErrorCode(), "4001");
		assertEquals(e.getMessage(), "greeting refused: 4001");
	}

	@Test
	public void replyExceptionCarryingOtherClassesIsNotDeserialized() throws Exception {
		// The local subclass only exists to let the test call handleResponseError.
		class Proxy extends ServiceProxy {
			Throwable error(IEvent reply) {
				return handleResponseError(reply);
			}
		}
		// Builds by hand the reply a failed call would carry: the error number and info on the
		// event, plus a dataset holding the serialized exception under j_exception and its
		// parameter under j_arg0. The serialized GreetException holds a java.io.File among its
		// parameters, and the test expects a plain BaseException back, with the code and the
		// j_arg0 value, in place of the deserialized object.
		GreetException sent = new GreetException("4002");
		sent.setErrorParams(new Object[] { new File("a.txt") });
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(sent);
		MapWriter columns = new MapWriter();
		columns.put("j_arg0", "a.txt");
		columns.put("j_exception", bytes.toByteArray());
		IEvent reply = new CommonEvent_1();
		reply.setErrorNo("4002");
		reply.setErrorInfo("greeting refused: 4002");
		IDatasets datasets = new CommonDatasets();
		datasets.putDataset(columns.getDataset());
		reply.putEventDatas(datasets);

		BaseException e = (BaseException) new Proxy().error(reply);
		assertEquals(e.getClass(), BaseException.class);
		assertEquals(e.getErrorCode(), "4002");
		// TestNG compares arrays element by element, so the parameters must be exactly the one
		// string a.txt.
		assertEquals(e.getErrorParams(), new Object[] { "a.txt" });
	}

	@Test
	public void arrayCallRowsOfSeveralParametersRoundTrip() {
		List<Parameter> params = new ArrayList<Parameter>();
		// Two parameters whose Java and transport names are the class names of Map and String,
		// each typed by the container's type of that name; every map in the argument list is one
		// row keyed by these names.
		for (String name : new String[] { Map.class.getName(), String.class.getName() }) {
			Parameter param = new Parameter();
			param.setJavaName(name);
			param.setTransportName(name);
			param.setType(ServiceContext.getTypeDefContainer().getType(name));
			params.add(param);
		}
		Map<String, Object> row = new HashMap<String, Object>();
		row.put(Map.class.getName(), Collections.singletonMap("city", "Hangzhou"));
		row.put(String.class.getName(), "Tom");

		// encode and decode get the same parameters, flag and charset; the round trip must give
		// back a list equal to the one sent, with the nested map intact.
		IDataset ds = ParamsConvertor.encode(new Object[] { Collections.singletonList(row) }, params, true, "UTF-8");
		List<Map<String, Object>> rows = (List<Map<String, Object>>) ParamsConvertor.decode(ds, params, true, "UTF-8")[0];
		assertEquals(rows, Collections.singletonList(row));
	}

	@Test
	public void constraintViolationIsRefused() {
		// A one-letter name breaks Person's @Size(min = 2), so the call fails, with the
		// constraint's message as the exception message and -1 as the error number.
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
		// Points the shared hello definition at ids that no module registered, so routing fails
		// and the error message has to name demo.nobody.
		hello.setFunctionId("9999");
		hello.setServiceId("demo.nobody");
		try {
			BaseException e = expectThrows(BaseException.class, () -> greet.hello("Tom"));
			assertNotNull(e.getMessage());
			assertTrue(e.getMessage().contains("demo.nobody"), e.getMessage());
		} finally {
			// The definition object is shared with the other tests, so both ids are put back even
			// when the assertions fail.
			hello.setFunctionId(functionId);
			hello.setServiceId(serviceId);
		}
	}
}
