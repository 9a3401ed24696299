package com.belnevia.scc.api.center.open.qa;

import java.util.List;

/** Server data type (API model), carried as JSON. */
public class TPostDetail {
	private TPost post;
	private TReply acceptReply;
	private List<TReply> replyItems;

	public TPost getPost() {
		return post;
	}

	public TReply getAcceptReply() {
		return acceptReply;
	}

	public List<TReply> getReplyItems() {
		return replyItems;
	}
}
