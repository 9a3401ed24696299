/*
 * Carries one comment's id, author code and name, text and time as Strings that start as "".
 * DynamicUtil.resolveMoreCommentList compares idComments with equals to skip comments already
 * listed, so a listed comment's id must not be null.
 */
package com.belnevia.seu.activity.entity;

import java.io.Serializable;

/**
 * One comment of a post.
 */
public class CommentEntity implements Serializable {
	private String idComments = "";
	private String codeUser = "";
	private String nameUser = "";
	private String commContent = "";
	private String timeComment = "";

	public String getIdComments() {
		return idComments;
	}

	public void setIdComments(String idComments) {
		this.idComments = idComments;
	}

	public String getCodeUser() {
		return codeUser;
	}

	public void setCodeUser(String codeUser) {
		this.codeUser = codeUser;
	}

	public String getNameUser() {
		return nameUser;
	}

	public void setNameUser(String nameUser) {
		this.nameUser = nameUser;
	}

	public String getCommContent() {
		return commContent;
	}

	public void setCommContent(String commContent) {
		this.commContent = commContent;
	}

	public String getTimeComment() {
		return timeComment;
	}

	public void setTimeComment(String timeComment) {
		this.timeComment = timeComment;
	}
}
