package com.belnevia.seu.activity.entity;

import java.io.Serializable;

/**
 * The home page reply as kept in the local cache: its JSON text.
 */
public class HomePageEntity implements Serializable {
	private String data = "";

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
