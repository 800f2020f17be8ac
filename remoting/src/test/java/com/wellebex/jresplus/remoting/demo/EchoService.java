/*
 * Remote interface described in XML; echo returns the text repeated the given number of times.
 */
package com.wellebex.jresplus.remoting.demo;

/** Defined by demo-service-def.remoting.xml. */
public interface EchoService {

	String echo(String text, int times);
}
