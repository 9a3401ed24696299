/*
 * Carries an upload id, and toString renders id 42 as "id:42".
 */
package com.belnevia.qac.beans;

import java.io.Serializable;

public class UploadBean implements Serializable{
	private long id;

	public long getId() {
		return id;
	}
	@Override
	public String toString() {
		return "id:"+id ;
	}
}
