/*
 * Server side of GreetService for the tests; each result is simple enough for the tests to
 * predict.
 */
package com.wellebex.jresplus.remoting.demo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GreetServiceImpl implements GreetService {

	public String hello(String name) {
		return "Hello, " + name;
	}

	public Person older(Person person) {
		// Changes the argument in place and returns the same object, with the age and the zip code
		// each raised by one; a Person with no Address throws NullPointerException.
		person.setAge(person.getAge() + 1);
		person.getAddress().setZipCode(person.getAddress().getZipCode() + 1);
		return person;
	}

	public List<Person> team(int size) {
		List<Person> team = new ArrayList<Person>();
		for (int i = 0; i < size; i++) {
			team.add(new Person("p" + i, 20 + i));
		}
		return team;
	}

	public Map<String, Object> info(String name) {
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("name", name);
		// The length goes in as an Integer, so the map mixes String and Integer values.
		info.put("length", name.length());
		return info;
	}

	public String refuse(String code) {
		// Always throws, so the tests can check how the exception crosses the call.
		throw new GreetException(code);
	}
}
