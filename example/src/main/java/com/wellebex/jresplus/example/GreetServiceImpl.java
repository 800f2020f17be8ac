/*
 * Builds each greeting by joining a fixed phrase with the request's name.
 */
package com.wellebex.jresplus.example;

/**
 * 示例服务实现
 */
public class GreetServiceImpl implements GreetService {

	public String hello(GreetRequest request) {
		return "Hello, " + request.getName() + "!";
	}

	public String bye(GreetRequest request) {
		return "Goodbye, " + request.getName() + "!";
	}
}
