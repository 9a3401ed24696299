package com.belnevia.scc.api.center.open.qa;

import java.util.List;

/** Server data type (API model), carried as JSON. */
public class TReplyPage {
	private List<TReply> replyItems;

	public List<TReply> getReplyItems() {
		return replyItems;
	}
}
