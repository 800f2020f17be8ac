/*
 * Appends the text times times; zero or a negative count gives an empty string.
 */
package com.wellebex.jresplus.remoting.demo;

public class EchoServiceImpl implements EchoService {

	public String echo(String text, int times) {
		StringBuilder echo = new StringBuilder();
		for (int i = 0; i < times; i++) {
			echo.append(text);
		}
		return echo.toString();
	}
}
