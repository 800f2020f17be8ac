/*
 * Mutable description of one service parameter: the name used on the wire and the Java property
 * name, its Type, whether it holds a list, a format string, a function number and extra
 * configuration properties. SimpleConvertor reads isArray to choose between a plain cell value and
 * a packed dataset, and composite types keep Parameters as children, forming a tree.
 */
package com.wellebex.jresplus.remoting.definition.parameter;

import com.wellebex.jresplus.remoting.definition.type.Type;

import java.util.Map;

/**
 * 参数定义：传输名、Java名、类型、是否数组、格式及配置属性
 */
public class Parameter {

	private String transportName;
	private String javaName;
	private Type type;
	private boolean array;
	private String format;
	private String functionId;
	private Map<String, String> properties;

	public String getTransportName() {
		return transportName;
	}

	public void setTransportName(String transportName) {
		this.transportName = transportName;
	}

	public String getJavaName() {
		return javaName;
	}

	public void setJavaName(String javaName) {
		this.javaName = javaName;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public boolean isArray() {
		return array;
	}

	public void setArray(boolean array) {
		this.array = array;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getFunctionId() {
		return functionId;
	}

	public void setFunctionId(String functionId) {
		this.functionId = functionId;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}
}
