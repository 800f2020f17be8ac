/*
 * Remoting interface with two calls: hello takes its service id, its function id and the parameter
 * name "request" from annotations, while bye declares none here.
 */
package com.wellebex.jresplus.example;

import com.wellebex.jresplus.remoting.impl.annotation.Service;
import com.wellebex.jresplus.remoting.impl.annotation.ServiceModule;
import com.wellebex.jresplus.remoting.impl.annotation.ServiceParam;

/**
 * 示例服务：hello由注解定义，bye由conf/remoting/example-service-def.remoting.xml定义
 */
@ServiceModule
public interface GreetService {

	@Service(serviceId = "example.hello", functionId = "3001")
	String hello(@ServiceParam("request") GreetRequest request);

	String bye(GreetRequest request);
}
