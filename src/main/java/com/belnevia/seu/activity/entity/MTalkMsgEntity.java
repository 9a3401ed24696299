/*
 * Holds one group-talk message of a circle, built and read through Gson, which the SerializedName
 * annotations plainly target. The four sender fields have talk* names in Java but use codeUser,
 * nameUser, iconUser and codeSex as JSON keys, while the other fields use their own names. Every
 * String starts as "" and isUser at 0; because Gson creates the object through its no-argument
 * constructor, a key missing from the JSON leaves that default in place.
 */
package com.belnevia.seu.activity.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One message of a circle's group talk; sent as its JSON, with the sender under codeUser/nameUser/iconUser/codeSex.
 */
public class MTalkMsgEntity implements Serializable {
	private String type = "";
	private String message = "";
	private String idFile = "";
	private String audioTime = "";
	private String latitude = "";
	private String longitude = "";
	private String time = "";
	private String timestamp = "";
	private String idCircle = "";
	/**
	 * Renaming the Java field keeps the key codeUser; changing the annotation value changes the
	 * key every reader must use.
	 */
	@SerializedName("codeUser")
	private String talkCode = "";
	@SerializedName("nameUser")
	private String talkName = "";
	@SerializedName("iconUser")
	private String talkIcon = "";
	@SerializedName("codeSex")
	private String talkSex = "";
	/**
	 * Owner, manager and shut-up flags are String codes; nothing here interprets them.
	 */
	private String isCircleOwner = "";
	private String isCircleManager = "";
	private String userCertifyUrl = "";
	private String codeProduct = "";
	private String friendCode = "";
	private String flagShutup = "";
	/**
	 * An int, so Gson writes it as a JSON number rather than as a string like the flags; it
	 * defaults to 0.
	 */
	private int isUser;
	/**
	 * Plain keys under their field names, unlike the four renamed sender fields.
	 */
	private String messageId = "";
	private String isRead = "";

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getIdFile() {
		return idFile;
	}

	public void setIdFile(String idFile) {
		this.idFile = idFile;
	}

	public String getAudioTime() {
		return audioTime;
	}

	public void setAudioTime(String audioTime) {
		this.audioTime = audioTime;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getIdCircle() {
		return idCircle;
	}

	public void setIdCircle(String idCircle) {
		this.idCircle = idCircle;
	}

	public String getTalkCode() {
		return talkCode;
	}

	public void setTalkCode(String talkCode) {
		this.talkCode = talkCode;
	}

	public String getTalkName() {
		return talkName;
	}

	public void setTalkName(String talkName) {
		this.talkName = talkName;
	}

	public String getTalkIcon() {
		return talkIcon;
	}

	public void setTalkIcon(String talkIcon) {
		this.talkIcon = talkIcon;
	}

	public String getTalkSex() {
		return talkSex;
	}

	public void setTalkSex(String talkSex) {
		this.talkSex = talkSex;
	}

	public String getIsCircleOwner() {
		return isCircleOwner;
	}

	public void setIsCircleOwner(String isCircleOwner) {
		this.isCircleOwner = isCircleOwner;
	}

	public String getIsCircleManager() {
		return isCircleManager;
	}

	public void setIsCircleManager(String isCircleManager) {
		this.isCircleManager = isCircleManager;
	}

	public String getUserCertifyUrl() {
		return userCertifyUrl;
	}

	public void setUserCertifyUrl(String userCertifyUrl) {
		this.userCertifyUrl = userCertifyUrl;
	}

	public String getCodeProduct() {
		return codeProduct;
	}

	public void setCodeProduct(String codeProduct) {
		this.codeProduct = codeProduct;
	}

	public String getFriendCode() {
		return friendCode;
	}

	public void setFriendCode(String friendCode) {
		this.friendCode = friendCode;
	}

	public String getFlagShutup() {
		return flagShutup;
	}

	public void setFlagShutup(String flagShutup) {
		this.flagShutup = flagShutup;
	}

	public int getIsUser() {
		return isUser;
	}

	public void setIsUser(int isUser) {
		this.isUser = isUser;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
}
