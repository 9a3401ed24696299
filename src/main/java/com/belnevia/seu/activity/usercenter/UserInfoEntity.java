/*
 * Reads a profile from a JSON object into a fresh entity and exposes it through getters.
 * getUserInfo ignores the instance it is called on, so callers write new
 * UserInfoEntity().getUserInfo(json).
 */
package com.belnevia.seu.activity.usercenter;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The profile of getUserInfo: name, school year, department and major (shown as "special").
 */
public class UserInfoEntity implements Serializable {
	private String nameUser = "";
	private String schoolYear = "";
	private String nameDepartment = "";
	private String special = "";

	public UserInfoEntity getUserInfo(JSONObject json) {
		UserInfoEntity info = new UserInfoEntity();
		// optString gives "" for a missing key, so a profile without that key still has a non-null
		// field.
		info.nameUser = json.optString("nameUser");
		info.schoolYear = json.optString("schoolYear");
		info.nameDepartment = json.optString("nameDepartment");
		// The JSON key is "major", but the value is kept as special.
		info.special = json.optString("major");
		return info;
	}

	public String getNameUser() {
		return nameUser;
	}

	public String getSchoolYear() {
		return schoolYear;
	}

	public String getNameDepartment() {
		return nameDepartment;
	}

	public String getSpecial() {
		return special;
	}
}
