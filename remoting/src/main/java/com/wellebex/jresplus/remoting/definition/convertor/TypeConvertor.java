/*
 * Per-type contract: encode turns a Java value into a dataset cell value, and decode reverses it.
 */
package com.wellebex.jresplus.remoting.definition.convertor;

import com.wellebex.jresplus.remoting.definition.parameter.Parameter;

public interface TypeConvertor {
	
	public Object encode(Object obj,Parameter param, String charset);
	
	public Object decode(Object obj,Parameter param, String charset);

}
