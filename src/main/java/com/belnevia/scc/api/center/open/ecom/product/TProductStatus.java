package com.belnevia.scc.api.center.open.ecom.product;

/** Server enum (API model). */
public enum TProductStatus {
	PUBLISH
}
