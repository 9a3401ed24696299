/*
 * Serializable cache row for one selected post: its id, title and picture URI, all strings that
 * start empty, so a partly filled row still reads without nulls.
 */
package com.belnevia.seu.activity.entity;

import java.io.Serializable;

/**
 * A post of the selected list, as kept in the local cache.
 */
public class SelectedPoster implements Serializable {
	private String idPost = "";
	private String titlePost = "";
	private String posterURI = "";

	public String getIdPost() {
		return idPost;
	}

	public void setIdPost(String idPost) {
		this.idPost = idPost;
	}

	public String getTitlePost() {
		return titlePost;
	}

	public void setTitlePost(String titlePost) {
		this.titlePost = titlePost;
	}

	public String getPosterURI() {
		return posterURI;
	}

	public void setPosterURI(String posterURI) {
		this.posterURI = posterURI;
	}
}
