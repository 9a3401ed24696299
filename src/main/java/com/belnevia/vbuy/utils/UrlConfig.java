/*
 * Delegates to the Q&A UrlConfig, using the kind "product-icon".
 */
package com.belnevia.vbuy.utils;

/**
 * 商品组件的文件地址
 */
public class UrlConfig {

	public static String getProductIconUrl(long iconId) {
		return com.belnevia.qac.util.UrlConfig.getUrl("product-icon", iconId);
	}
}
