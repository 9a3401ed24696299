package com.belnevia.scc.api.type;

/** Server enum (API model). */
public enum TBoundType {
	OPEN
}
