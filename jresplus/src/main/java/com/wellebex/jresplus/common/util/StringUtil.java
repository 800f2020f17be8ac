/*
 * Static string checks that each hand straight off to Commons Lang StringUtils, so callers get
 * that library's null handling.
 */
package com.wellebex.jresplus.common.util;

import org.apache.commons.lang.StringUtils;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * 非null、非空且不全是空白时为true
	 */
	public static boolean isNotBlank(String str) {
		return StringUtils.isNotBlank(str);
	}

	/**
	 * null或空串时为true
	 */
	public static boolean isEmpty(String str) {
		return StringUtils.isEmpty(str);
	}

	/**
	 * 两者都为null或内容相同时为true
	 */
	public static boolean equals(String str1, String str2) {
		return StringUtils.equals(str1, str2);
	}
}
