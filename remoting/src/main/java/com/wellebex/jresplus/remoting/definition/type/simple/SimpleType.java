/*
 * Type for single values, pairing a lookup name with a dataset column type code and a
 * SimpleConvertor for one Java class. getDefaultTypes builds the standard list that maps each
 * supported class to its transfer type.
 */
package com.wellebex.jresplus.remoting.definition.type.simple;

import com.wellebex.jres.common.share.dataset.DatasetService;
import com.wellebex.jresplus.remoting.definition.convertor.SimpleConvertor;
import com.wellebex.jresplus.remoting.definition.convertor.TypeConvertor;
import com.wellebex.jresplus.remoting.definition.type.Type;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 简单值类型：字符串、基本类型及其包装类、BigDecimal和日期
 */
public class SimpleType implements Type {

	private String typeName;
	private int transType;
	private TypeConvertor typeConvertor;

	/**
	 * The no-arg form leaves all fields unset for setter configuration; the convertor stays null
	 * until set.
	 */
	public SimpleType() {
	}

	public SimpleType(String typeName, Class<?> javaClass, int transType) {
		this.typeName = typeName;
		this.transType = transType;
		this.typeConvertor = new SimpleConvertor(javaClass);
	}

	/**
	 * 各简单类型按Java类名注册，基本类型按其名称（如int），字符串另有XML默认的"string"
	 */
	public static List<Type> getDefaultTypes() {
		List<Type> types = new ArrayList<Type>();
		types.add(new SimpleType("string", String.class, DatasetService.TYPE_STRING));
		// Row i of classes uses transTypes[i]: text, char, boolean and date classes travel as
		// strings, byte through int as int, long as long, and float, double and BigDecimal as
		// double.
		Class<?>[][] classes = { { String.class, char.class, Character.class, boolean.class, Boolean.class, Date.class,
				java.sql.Date.class, java.sql.Timestamp.class }, { int.class, Integer.class, short.class, Short.class,
				byte.class, Byte.class }, { long.class, Long.class }, { double.class, Double.class, float.class,
				Float.class, BigDecimal.class } };
		int[] transTypes = { DatasetService.TYPE_STRING, DatasetService.TYPE_INT, DatasetService.TYPE_LONG,
				DatasetService.TYPE_DOUBLE };
		for (int i = 0; i < classes.length; i++) {
			for (Class<?> clz : classes[i]) {
				// Names come from Class.getName, so String is also added as java.lang.String
				// beside "string", giving 22 entries in all.
				types.add(new SimpleType(clz.getName(), clz, transTypes[i]));
			}
		}
		return types;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getTransType() {
		return transType;
	}

	public void setTransType(int transType) {
		this.transType = transType;
	}

	public TypeConvertor getTypeConvertor() {
		return typeConvertor;
	}

	public void setTypeConvertor(TypeConvertor typeConvertor) {
		this.typeConvertor = typeConvertor;
	}
}
