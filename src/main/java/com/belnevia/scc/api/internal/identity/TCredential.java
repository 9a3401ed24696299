package com.belnevia.scc.api.internal.identity;

/**
 * A sign-in credential of the identity service: a name, its secret value and their kind.
 */
public class TCredential {
	private String name;
	private String value;
	private TCredentialType type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public TCredentialType getType() {
		return type;
	}

	public void setType(TCredentialType type) {
		this.type = type;
	}
}
