/*
 * Pairs a local file with an id, a business key and a numeric type, and holds an UploadBean result
 * that stays null until setResult is called. It is Serializable, as are its File and UploadBean
 * fields.
 */
package com.belnevia.qac.beans;

import java.io.File;
import java.io.Serializable;

public class FileEntity implements Serializable{
	private int id;
	private File file;
	private String bizKey;
	private int type;
	private UploadBean result;
	
	public FileEntity(int id, File file,String bizkey, int	type) {
		super();
		this.id =id;
		this.file = file;
		this.bizKey = bizkey;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public File getFile() {
		return file;
	}
	public String getBizkey() {
		return bizKey;
	}

	public int getType() {
		return type;
	}
	
	public UploadBean getResult() {
		return result;
	}

	public void setResult(UploadBean result) {
		this.result = result;
	}


}
