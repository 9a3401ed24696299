/*
 * Parses another user's page from a JSON object into string fields with getters. getUserDetail
 * builds and returns a new instance and ignores the one it is called on. Every key goes through
 * the same isNull check, so a missing key or a JSON null becomes "", and any other value becomes
 * its string form, numbers included.
 */
package com.belnevia.seu.activity.userdetail;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Another user's page as read from findPersonService userInfo. Every getter returns a non-null string;
 * the counters are strings too, so setText never takes them for resource ids.
 */
public class UserDetailEntity implements Serializable {
	/**
	 * The "" defaults keep every getter non-null, even on an instance that getUserDetail never
	 * filled.
	 */
	private String bgImg = "";
	private String nameUser = "";
	private String grade = "";
	private String year = "";
	private String userCertifyUrl = "";
	private String aliasAttention = "";
	private String usercertifyinfo = "";
	private String nameDepartment = "";
	private String codeSex = "";
	private String photoUser = "";
	private String isOnline = "";
	private String onlineTimeStr = "";
	private String numAttention = "";
	private String numFuns = "";
	private String numPost = "";
	private String numCircle = "";

	public UserDetailEntity getUserDetail(JSONObject json) {
		UserDetailEntity entity = new UserDetailEntity();
		// isNull is true both for a missing key and for a JSON null. The check is needed because
		// Android's optString alone turns a JSON null into the text "null" instead of "".
		entity.bgImg = json.isNull("bgImg") ? "" : json.optString("bgImg");
		entity.nameUser = json.isNull("nameUser") ? "" : json.optString("nameUser");
		entity.grade = json.isNull("grade") ? "" : json.optString("grade");
		entity.year = json.isNull("year") ? "" : json.optString("year");
		entity.userCertifyUrl = json.isNull("userCertifyUrl") ? "" : json.optString("userCertifyUrl");
		entity.aliasAttention = json.isNull("aliasAttention") ? "" : json.optString("aliasAttention");
		entity.usercertifyinfo = json.isNull("usercertifyinfo") ? "" : json.optString("usercertifyinfo");
		entity.nameDepartment = json.isNull("nameDepartment") ? "" : json.optString("nameDepartment");
		entity.codeSex = json.isNull("codeSex") ? "" : json.optString("codeSex");
		entity.photoUser = json.isNull("photoUser") ? "" : json.optString("photoUser");
		entity.isOnline = json.isNull("isOnline") ? "" : json.optString("isOnline");
		entity.onlineTimeStr = json.isNull("onlineTimeStr") ? "" : json.optString("onlineTimeStr");
		// Counters are read as text. For example, "numAttention": 12 is stored as "12" and
		// "numAttention": null as "", so either can go straight to setText.
		entity.numAttention = json.isNull("numAttention") ? "" : json.optString("numAttention");
		entity.numFuns = json.isNull("numFuns") ? "" : json.optString("numFuns");
		entity.numPost = json.isNull("numPost") ? "" : json.optString("numPost");
		entity.numCircle = json.isNull("numCircle") ? "" : json.optString("numCircle");
		return entity;
	}

	public String getBgImg() {
		return bgImg;
	}

	public String getNameUser() {
		return nameUser;
	}

	public String getGrade() {
		return grade;
	}

	public String getYear() {
		return year;
	}

	public String getUserCertifyUrl() {
		return userCertifyUrl;
	}

	public String getAliasAttention() {
		return aliasAttention;
	}

	public String getUsercertifyinfo() {
		return usercertifyinfo;
	}

	public String getNameDepartment() {
		return nameDepartment;
	}

	public String getCodeSex() {
		return codeSex;
	}

	public String getPhotoUser() {
		return photoUser;
	}

	public String getIsOnline() {
		return isOnline;
	}

	public String getOnlineTimeStr() {
		return onlineTimeStr;
	}

	public String getNumAttention() {
		return numAttention;
	}

	public String getNumFuns() {
		return numFuns;
	}

	public String getNumPost() {
		return numPost;
	}

	public String getNumCircle() {
		return numCircle;
	}
}
