/*
 * Serializable profile bean holding a sex code, name, icon and certification URL, each a string
 * that starts empty. The setters store whatever they are given; no field's format is checked here.
 */
package com.belnevia.seu.activity.entity;

import java.io.Serializable;

/**
 * A user's public profile as read by DynamicUtil.resolveUser.
 */
public class UserEntity implements Serializable {
	private String codeSex = "";
	private String nameUser = "";
	private String iconUser = "";
	private String userCertifyUrl = "";

	public String getCodeSex() {
		return codeSex;
	}

	public void setCodeSex(String codeSex) {
		this.codeSex = codeSex;
	}

	public String getNameUser() {
		return nameUser;
	}

	public void setNameUser(String nameUser) {
		this.nameUser = nameUser;
	}

	public String getIconUser() {
		return iconUser;
	}

	public void setIconUser(String iconUser) {
		this.iconUser = iconUser;
	}

	public String getUserCertifyUrl() {
		return userCertifyUrl;
	}

	public void setUserCertifyUrl(String userCertifyUrl) {
		this.userCertifyUrl = userCertifyUrl;
	}
}
