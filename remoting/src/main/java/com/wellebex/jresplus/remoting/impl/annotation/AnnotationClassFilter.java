/*
 * Accepts a scanned class only when it carries ServiceModule, whose runtime retention lets
 * getAnnotation see it.
 */
package com.wellebex.jresplus.remoting.impl.annotation;

import com.wellebex.jresplus.remoting.util.ClassScanUtil;

import java.lang.annotation.Annotation;

public class AnnotationClassFilter implements ClassScanUtil.ClassFilter{

	@Override
	public boolean accept(Class<?> clz) {
		Annotation annotation = clz.getAnnotation(ServiceModule.class);
		if (annotation!=null) {
			return true;
		}
		return false;
	}

}
