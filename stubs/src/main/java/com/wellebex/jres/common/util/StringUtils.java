// Stand-in for the platform's string helpers (not served by any registry): Spring's StringUtils does the work.
package com.wellebex.jres.common.util;

public abstract class StringUtils extends org.springframework.util.StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
