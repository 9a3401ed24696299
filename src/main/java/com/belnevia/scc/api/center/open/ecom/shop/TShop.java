package com.belnevia.scc.api.center.open.ecom.shop;

import java.io.Serializable;

/** Server data type (API model), carried as JSON. */
public class TShop implements Serializable {
	private String name;
	private TShopStatus status;

	public String getName() {
		return name;
	}

	public TShopStatus getStatus() {
		return status;
	}
}
