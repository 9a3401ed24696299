package com.belnevia.qac.beans;

/**
 * A suggested question shown while typing: its id, text, reply count and whether it is solved.
 */
public class Answer {
	private long id;
	private String content;
	private String num;
	private boolean used;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}
}
