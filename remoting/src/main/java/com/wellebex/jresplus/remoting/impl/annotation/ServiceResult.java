/*
 * Runtime method annotation with a required value; its name and alias members are deprecated and
 * default to empty strings.
 */
package com.wellebex.jresplus.remoting.impl.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})  
@Retention(RetentionPolicy.RUNTIME) 
public @interface ServiceResult {
	String value();
	/**
	 * @deprecated
	 */
	@Deprecated
	String name() default "";
	
	/**
	 * @deprecated
	 */
	@Deprecated
	String alias() default "";
}
