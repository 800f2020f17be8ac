/*
 * Converts underscore-separated names to camel case, for example user_name to userName.
 */
package com.wellebex.jresplus.remoting.util;

/**
 * 参数名工具
 */
public class ParamNameUtils {

	/**
	 * 下划线分隔转为驼峰，如user_name转为userName
	 */
	public static String underScore2CamelCase(String name) {
		if (name == null) {
			return null;
		}
		StringBuilder result = new StringBuilder();
		boolean upper = false;
		for (char c : name.toCharArray()) {
			if (c == '_') {
				// Underscores are dropped, and a leading one does not upper-case the next letter:
				// _id gives id, a__b gives aB, and a trailing underscore vanishes.
				upper = result.length() > 0;
			} else {
				result.append(upper ? Character.toUpperCase(c) : c);
				upper = false;
			}
		}
		return result.toString();
	}
}
