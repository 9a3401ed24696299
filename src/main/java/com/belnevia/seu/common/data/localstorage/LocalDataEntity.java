package com.belnevia.seu.common.data.localstorage;

import com.belnevia.seu.activity.entity.FriendTalkMsgEntity;

import java.io.Serializable;

/**
 * A row written to the local store, handed back to the caller once it is stored.
 */
public class LocalDataEntity implements Serializable {
	private FriendTalkMsgEntity ftme;

	public FriendTalkMsgEntity getFtme() {
		return ftme;
	}

	public void setFtme(FriendTalkMsgEntity ftme) {
		this.ftme = ftme;
	}
}
