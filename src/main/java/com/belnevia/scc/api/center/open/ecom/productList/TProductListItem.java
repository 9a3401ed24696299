package com.belnevia.scc.api.center.open.ecom.productList;

import com.belnevia.scc.api.center.open.ecom.product.TProduct;

/** Server data type (API model), carried as JSON. */
public class TProductListItem {
	private String description;
	private TProduct product;

	public String getDescription() {
		return description;
	}

	public TProduct getProduct() {
		return product;
	}
}
