package com.belnevia.seu.activity.entity;

import java.io.Serializable;

/**
 * The count of unread notices of one kind, as kept in the local cache.
 */
public class NoticeEntity implements Serializable {
	private String type = "";
	private int noRead;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getNoRead() {
		return noRead;
	}

	public void setNoRead(int noRead) {
		this.noRead = noRead;
	}
}
