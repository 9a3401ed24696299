package com.belnevia.scc.api.internal.identity;

/**
 * The kind of a sign-in credential. SNC: the session of the app's own sign-in (/sns/login).
 */
public enum TCredentialType {
	USERNAME(0), SNC(8);

	private final int value;

	TCredentialType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
