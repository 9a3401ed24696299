/*
 * Serializable holder of one picture's URI string, which starts empty instead of null.
 */
package com.belnevia.seu.activity.entity;

import java.io.Serializable;

/**
 * One picture of a post.
 */
public class PosterEntity implements Serializable {
	private String posterMaxURI = "";

	public String getPosterMaxURI() {
		return posterMaxURI;
	}

	public void setPosterMaxURI(String posterMaxURI) {
		this.posterMaxURI = posterMaxURI;
	}
}
