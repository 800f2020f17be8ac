/*
 * Plain bean with a city name and an int zip code; the tests send it nested inside a Person and
 * check that both fields come back.
 */
package com.wellebex.jresplus.remoting.demo;

/** Described by demo-object-def.remoting.xml, not by its bean properties. */
public class Address {

	private String cityName;
	private int zipCode;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getZipCode() {
		return zipCode;
	}

	public void setZipCode(int zipCode) {
		this.zipCode = zipCode;
	}
}
