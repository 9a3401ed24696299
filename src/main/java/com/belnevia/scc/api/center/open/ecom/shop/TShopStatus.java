package com.belnevia.scc.api.center.open.ecom.shop;

/** Server enum (API model). */
public enum TShopStatus {
	OPEN
}
