/*
 * A reply to a post. The post id, parent reply id, body and files can be set when sending. The
 * author, accepted flag, favor state and count, replied-to user name, creation time and point are
 * read from the server's response.
 */
package com.belnevia.scc.api.center.open.qa;

import java.util.List;

/** Server data type (API model), carried as JSON. */
public class TReply {
	private long id;
	private long postId;
	/**
	 * This field has a setter but no getter.
	 */
	private long parentReplyId;
	private String body;
	private List<TBoardFile> files;
	private TBoardUser user;
	private boolean accepted;
	private boolean isFavor;
	private long favorCount;
	private String replyedUserName;
	private long createTime;
	private int point;

	public long getId() {
		return id;
	}

	public long getPostId() {
		return postId;
	}

	public void setPostId(long postId) {
		this.postId = postId;
	}

	public void setParentReplyId(long parentReplyId) {
		this.parentReplyId = parentReplyId;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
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

	public boolean isAccepted() {
		return accepted;
	}

	/**
	 * The getter keeps the field's "is" prefix, which produces isIsFavor.
	 */
	public boolean isIsFavor() {
		return isFavor;
	}

	public long getFavorCount() {
		return favorCount;
	}

	public String getReplyedUserName() {
		return replyedUserName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getPoint() {
		return point;
	}
}
