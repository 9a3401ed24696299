/*
 * For example, 2.456 gives "2.46" and 3 gives "3.00". A new formatter is made on each call.
 */
package com.belnevia.vbuy.utils;

import java.text.DecimalFormat;

public class VbuyUtils {

	/** 价格保留两位小数 */
	public static String getNumFormat(double num) {
		return new DecimalFormat("0.00").format(num);
	}
}
