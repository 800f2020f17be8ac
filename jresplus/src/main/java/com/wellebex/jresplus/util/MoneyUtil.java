/*
 * Turns a numeric string into locale-formatted text, returning an empty string when the input is
 * blank or not a number.
 */
package com.wellebex.jresplus.util;

import com.wellebex.jresplus.common.util.StringUtil;

import java.text.NumberFormat;

/**
 * 金额工具类
 */

public class MoneyUtil {


	/**
	 * 按默认区域的数字格式格式化金额，无法解析时返回空串
	 */
	public static String moneyFormat(String num){
		if (StringUtil.isNotBlank(num)){
			try {
				double money = Double.parseDouble(num);
				// The default instance groups digits and rounds to three decimals, so 1234.5678
				// gives 1,234.568 in an English locale.
				NumberFormat nf = NumberFormat.getNumberInstance();
				return nf.format(money);
			}catch (Exception e){
				return "";
			}
		}
		return "";
	}

}
