/*
 * A question post. Its id, body, tags and attached files can be set for sending, while the author,
 * creation time, reply count and the solved and myPost flags have only getters and come from the
 * server.
 */
package com.belnevia.scc.api.center.open.qa;

import java.util.List;

/** Server data type (API model), carried as JSON. */
public class TPost {
	private long id;
	private String body;
	private List<String> tags;
	/**
	 * Each attachment refers to a file by its id and carries a TBoardFileType.
	 */
	private List<TBoardFile> files;
	private TBoardUser user;
	private long createTime;
	private long replyCount;
	private boolean solved;
	private boolean myPost;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public List<TBoardFile> getFiles() {
		return files;
	}

	public void setFiles(List<TBoardFile> files) {
		this.files = files;
	}

	public TBoardUser getUser() {
		return user;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getReplyCount() {
		return replyCount;
	}

	public boolean isSolved() {
		return solved;
	}

	public boolean isMyPost() {
		return myPost;
	}
}
