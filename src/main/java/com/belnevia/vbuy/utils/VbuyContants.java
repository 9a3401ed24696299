/*
 * A lazily made singleton. The cart-count broadcast action is an instance field, so callers read
 * it through getInstance.
 */
package com.belnevia.vbuy.utils;

/**
 * 商品组件的常量
 */
public class VbuyContants {

	private static VbuyContants vbuyContants;

	/** 购物车数量变化的广播 */
	public final String ACTION_INTENT_UPDATE_CART_COUNT = "com.belnevia.vbuy.ACTION_INTENT_UPDATE_CART_COUNT";

	public static VbuyContants getInstance() {
		if (vbuyContants == null) {
			vbuyContants = new VbuyContants();
		}
		return vbuyContants;
	}
}
