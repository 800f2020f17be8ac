/*
 * Runtime annotation for parameters and fields that holds one required string value with no
 * default.
 */
package com.wellebex.jresplus.remoting.impl.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER,ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ServiceParam {
	String value();
}
