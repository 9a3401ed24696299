/*
 * Holds a circle id and its unread count as strings; both start as empty strings, so an unset
 * field reads as "" rather than null.
 */
package com.belnevia.seu.activity.entity;

import java.io.Serializable;

/**
 * The unread count of a circle's group talk.
 */
public class MTalkNoReadEntity implements Serializable {
	private String idCircle = "";
	private String noRead = "";

	public String getIdCircle() {
		return idCircle;
	}

	public void setIdCircle(String idCircle) {
		this.idCircle = idCircle;
	}

	public String getNoRead() {
		return noRead;
	}

	public void setNoRead(String noRead) {
		this.noRead = noRead;
	}
}
