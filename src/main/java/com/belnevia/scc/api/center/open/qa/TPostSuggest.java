package com.belnevia.scc.api.center.open.qa;

/** Server data type (API model), carried as JSON. */
public class TPostSuggest {
	private long id;
	private String body;
	private Long replyCount;
	private boolean solved;

	public long getId() {
		return id;
	}

	public String getBody() {
		return body;
	}

	public Long getReplyCount() {
		return replyCount;
	}

	public boolean isSolved() {
		return solved;
	}
}
