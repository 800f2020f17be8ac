/*
 * Stores type definitions added with addType and returns them by type name through getType.
 */
package com.wellebex.jresplus.remoting.base;

import com.wellebex.jresplus.remoting.definition.type.Type;

import java.util.Collection;

/**
 * 类型定义存储容器.<br>
 */
public interface TypeDefinitionContainer {

	public Type getType(String typeName);

	public void addType(Type type);

	@Deprecated
	public Collection<Type> getAllTypes();
}
