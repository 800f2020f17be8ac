/*
 * Annotated remote interface: each method is one service with its own function id, and
 * @ServiceParam names each argument for transport. Only hello sets a serviceId explicitly,
 * demo.hello, which the tests read back through its definition.
 */
package com.wellebex.jresplus.remoting.demo;

import com.wellebex.jresplus.remoting.impl.annotation.Service;
import com.wellebex.jresplus.remoting.impl.annotation.ServiceModule;
import com.wellebex.jresplus.remoting.impl.annotation.ServiceParam;

import java.util.List;
import java.util.Map;

@ServiceModule
public interface GreetService {

	@Service(serviceId = "demo.hello", functionId = "1001")
	String hello(@ServiceParam("name") String name);

	@Service(functionId = "1002")
	Person older(@ServiceParam("person") Person person);

	@Service(functionId = "1003")
	List<Person> team(@ServiceParam("size") int size);

	@Service(functionId = "1004")
	Map<String, Object> info(@ServiceParam("name") String name);

	@Service(functionId = "1005")
	String refuse(@ServiceParam("code") String code);
}
