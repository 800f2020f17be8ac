/*
 * Request bean whose name is checked by Bean Validation; a null name and a length outside 2 to 20
 * both produce the same message.
 */
package com.wellebex.jresplus.example;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * 问候请求
 */
public class GreetRequest {

	@NotNull(message = "name must have 2 to 20 characters")
	@Size(min = 2, max = 20, message = "name must have 2 to 20 characters")
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
