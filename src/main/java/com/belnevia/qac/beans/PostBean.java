package com.belnevia.qac.beans;

/**
 * The question just created.
 */
public class PostBean {
	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
