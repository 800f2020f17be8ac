/*
 * Runtime annotation for method parameters that carries a list of group names, empty unless set.
 */
package com.wellebex.jresplus.ui.valid;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Bind {
	String[] groups() default {};
}
