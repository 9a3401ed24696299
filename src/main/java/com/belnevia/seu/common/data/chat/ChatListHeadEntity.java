package com.belnevia.seu.common.data.chat;

import java.io.Serializable;

/**
 * The head of the chat with fromName, kept for the user userToken: the partner's profile.
 * addNoRead: a message under this head counts as unread (its chat is not open).
 * duplicateByServerId: set by the store when a message of that serverId is already stored.
 */
public class ChatListHeadEntity implements Serializable {
	private String fromName = "";
	private String userToken = "";
	private boolean addNoRead;
	private String serverId = "";
	private boolean hasIcon;
	private String talkIconUrl = "";
	private String talkName = "";
	private String sex = "";
	private String userCertifyUrl = "";
	private boolean duplicateByServerId;

	public ChatListHeadEntity(String fromName, String userToken, boolean addNoRead) {
		this.fromName = fromName;
		this.userToken = userToken;
		this.addNoRead = addNoRead;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public String getUserToken() {
		return userToken;
	}

	public boolean isAddNoRead() {
		return addNoRead;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public boolean getHasIcon() {
		return hasIcon;
	}

	public void setHasIcon(boolean hasIcon) {
		this.hasIcon = hasIcon;
	}

	public String getTalkIconUrl() {
		return talkIconUrl;
	}

	public void setTalkIconUrl(String talkIconUrl) {
		this.talkIconUrl = talkIconUrl;
	}

	public String getTalkName() {
		return talkName;
	}

	public void setTalkName(String talkName) {
		this.talkName = talkName;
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

	public boolean isDuplicateByServerId() {
		return duplicateByServerId;
	}

	public void setDuplicateByServerId(boolean duplicateByServerId) {
		this.duplicateByServerId = duplicateByServerId;
	}
}
