/*
 * Holds one chat message: its content fields, the two parties, the sender's display data, an
 * optional extension, two ids and a status. Every String field starts as "", the int fields start
 * at 0 and extension starts as null, so a new message has no extension until setExtension is
 * called. Nothing here checks or links values; callers read and write each field through its
 * getter and setter.
 */
package com.belnevia.seu.activity.entity;

import java.io.Serializable;

/**
 * One chat message between the user (friendCode) and talkCode; isUser 1 for a message the user sent. Sent as its JSON.
 */
public class FriendTalkMsgEntity implements Serializable {
	/**
	 * Type, message, audio length and coordinates are kept as text as received; nothing here
	 * parses them.
	 */
	private String type = "";
	private String message = "";
	private String audioTime = "";
	private String latitude = "";
	private String longitude = "";
	private String time = "";
	private String timestamp = "";
	/**
	 * Defaults to 0, so a new message is not marked as sent by the user until setIsUser(1).
	 */
	private int isUser;
	private String friendCode = "";
	private String talkCode = "";
	private String talkName = "";
	private String talkIcon = "";
	private String sex = "";
	private String userCertifyUrl = "";
	/**
	 * These text fields are separate from extension, and nothing here keeps the two in step.
	 */
	private String extensionContent = "";
	private String extensionId = "";
	private String extensionTime = "";
	private String extensionType = "";
	/**
	 * The only field without a "" default; Java serialization of a message with extension set also
	 * needs MsgExtension to be Serializable.
	 */
	private MsgExtension extension;
	private String local_id = "";
	private String server_id = "";
	/**
	 * An int starting at 0; its values are set and read outside this class.
	 */
	private int status;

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

	public int getIsUser() {
		return isUser;
	}

	public void setIsUser(int isUser) {
		this.isUser = isUser;
	}

	public String getFriendCode() {
		return friendCode;
	}

	public void setFriendCode(String friendCode) {
		this.friendCode = friendCode;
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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUserCertifyUrl() {
		return userCertifyUrl;
	}

	public void setUserCertifyUrl(String userCertifyUrl) {
		this.userCertifyUrl = userCertifyUrl;
	}

	public String getExtensionContent() {
		return extensionContent;
	}

	public void setExtensionContent(String extensionContent) {
		this.extensionContent = extensionContent;
	}

	public String getExtensionId() {
		return extensionId;
	}

	public void setExtensionId(String extensionId) {
		this.extensionId = extensionId;
	}

	public String getExtensionTime() {
		return extensionTime;
	}

	public void setExtensionTime(String extensionTime) {
		this.extensionTime = extensionTime;
	}

	public String getExtensionType() {
		return extensionType;
	}

	public void setExtensionType(String extensionType) {
		this.extensionType = extensionType;
	}

	public MsgExtension getExtension() {
		return extension;
	}

	public void setExtension(MsgExtension extension) {
		this.extension = extension;
	}

	public String getLocal_id() {
		return local_id;
	}

	public void setLocal_id(String local_id) {
		this.local_id = local_id;
	}

	public String getServer_id() {
		return server_id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
