/*
 * Marks event-handling code with an optional remark that can be read at runtime; subclasses
 * inherit it when it is placed on a class.
 */
package com.wellebex.jresplus.util.dispatcher;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 事件处理注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface Dispatcher {
	public String remark() default "";
}
