/*
 * Runtime method annotation with a required functionId, while serviceId and desc are optional and
 * default to empty strings.
 */
package com.wellebex.jresplus.remoting.impl.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)  
@Retention(RetentionPolicy.RUNTIME)
public @interface Service {

	String serviceId() default "";
	String functionId();
	String desc() default "";
}
