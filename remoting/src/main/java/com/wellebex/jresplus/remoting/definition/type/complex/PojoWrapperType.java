/*
 * The named class is loaded through the thread context loader here, so an unloadable name fails at
 * construction.
 */
package com.wellebex.jresplus.remoting.definition.type.complex;

import org.springframework.util.ClassUtils;

/**
 * POJO类型，子参数为它的属性
 */
public class PojoWrapperType extends PropertiesType {

	public PojoWrapperType(String className) {
		this.typeName = className;
		this.typeClass = ClassUtils.resolveClassName(className, Thread.currentThread().getContextClassLoader());
	}
}
