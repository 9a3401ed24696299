/*
 * Lists the file kinds with their numeric wire values.
 */
package com.belnevia.scc.api.center.open.qa;

/** Server enum (API model). */
public enum TBoardFileType {
	IMAGE(1);

	private final int value;

	private TBoardFileType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Searches the values in order, and an unknown value returns null instead of throwing.
	 */
	public static TBoardFileType findByValue(int value) {
		for (TBoardFileType t : values()) {
			if (t.value == value) {
				return t;
			}
		}
		return null;
	}
}
