package com.belnevia.seu.activity.entity;

import java.io.Serializable;

/**
 * The extension object of a chat message (type 1..12 for system sender "100").
 */
public class MsgExtension implements Serializable {
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
