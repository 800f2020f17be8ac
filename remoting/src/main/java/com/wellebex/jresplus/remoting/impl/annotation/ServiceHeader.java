/*
 * Marker annotation without members for parameters and fields, kept at runtime so reflection can
 * find it.
 */
package com.wellebex.jresplus.remoting.impl.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.FIELD})  
@Retention(RetentionPolicy.RUNTIME)
public @interface ServiceHeader {

}
