package com.belnevia.seu.activity.entity;

import java.io.Serializable;

/**
 * The answer of a sign-in: whether the platform account is bound ("1"), and the session's token,
 * user code and chat key.
 */
public class LoginBackEntity implements Serializable {
	private String isBound;
	private String token;
	private String codeUser;
	private String key;

	public String getIsBound() {
		return isBound;
	}

	public String getToken() {
		return token;
	}

	public String getCodeUser() {
		return codeUser;
	}

	public String getKey() {
		return key;
	}
}
