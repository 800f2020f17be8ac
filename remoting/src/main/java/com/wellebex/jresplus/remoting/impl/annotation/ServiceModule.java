/*
 * Runtime marker for types; AnnotationClassFilter accepts only classes that carry it.
 */
package com.wellebex.jresplus.remoting.impl.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ServiceModule {

}
