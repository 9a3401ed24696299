package com.belnevia.scc.api.center.open.qa;

/** Server enum (API model). */
public enum TPostOrder {
	CREATE_TIME_DESC
}
