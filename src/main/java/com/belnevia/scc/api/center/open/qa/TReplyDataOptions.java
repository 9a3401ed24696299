/*
 * Four flags named after TReply's accepted, favorCount, user and isFavor fields. They can only be
 * set, so the object is built for sending.
 */
package com.belnevia.scc.api.center.open.qa;

/** Server data type (API model), carried as JSON. */
public class TReplyDataOptions {
	private boolean accepted;
	private boolean favorCount;
	private boolean user;
	private boolean isFavor;

	public void setAccepted(boolean accepted) {
		this.accepted = accepted;
	}

	public void setFavorCount(boolean favorCount) {
		this.favorCount = favorCount;
	}

	public void setUser(boolean user) {
		this.user = user;
	}

	public void setIsFavor(boolean isFavor) {
		this.isFavor = isFavor;
	}
}
