package com.belnevia.scc.api.center.open.qa;

/** Server enum (API model). */
public enum TMessageDealType {
	CLOSE, VIEW
}
