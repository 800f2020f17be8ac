/*
 * Bean that older receives and returns; a name shorter than two characters breaks the @Size rule,
 * and the caller sees name too short.
 */
package com.wellebex.jresplus.remoting.demo;

import javax.validation.constraints.Size;

public class Person {

	@Size(min = 2, message = "name too short")
	private String name;
	private int age;
	private Address address;

	public Person() {
	}

	public Person(String name, int age) {
		this.name = name;
		this.age = age;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}
}
