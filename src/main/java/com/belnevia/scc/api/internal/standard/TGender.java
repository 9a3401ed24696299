/*
 * Lists the genders with their numeric wire values, 1 and 2.
 */
package com.belnevia.scc.api.internal.standard;

/** Server enum (API model). */
public enum TGender {
	BOY(1), GIRL(2);

	private final int value;

	private TGender(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
