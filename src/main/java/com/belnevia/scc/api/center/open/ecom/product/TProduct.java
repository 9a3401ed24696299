/*
 * A product as the server sends it: an id, base details, its shop and a publish status. The boxed
 * id stays null when the JSON omits it.
 */
package com.belnevia.scc.api.center.open.ecom.product;

import com.belnevia.scc.api.center.open.ecom.shop.TShop;

import java.io.Serializable;

/** Server data type (API model), carried as JSON. */
public class TProduct implements Serializable {
	private Long id;
	private TProductBase base;
	private TShop shop;
	private TProductStatus status;

	public Long getId() {
		return id;
	}

	public TProductBase getBase() {
		return base;
	}

	public TShop getShop() {
		return shop;
	}

	public TProductStatus getStatus() {
		return status;
	}
}
