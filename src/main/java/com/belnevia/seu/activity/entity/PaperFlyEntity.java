/*
 * Serializable bean for a paper plane: the sender's code, sex code, icon, name, school and
 * department, plus the message text and a distance, each a string that starts empty rather than
 * null. ArrivePaperPlaneActivity reads one from the "pfe" extra and shows just the sender's name
 * and the message.
 */
package com.belnevia.seu.activity.entity;

import java.io.Serializable;

/**
 * A paper plane: its sender and message.
 */
public class PaperFlyEntity implements Serializable {
	private String codeUser = "";
	private String message = "";
	private String codeSex = "";
	private String iconUser = "";
	private String nameUser = "";
	private String nameSchool = "";
	private String nameDepartment = "";
	/**
	 * Kept as a plain string, as given; nothing here parses it or attaches a unit.
	 */
	private String distance = "";

	public String getCodeUser() {
		return codeUser;
	}

	public void setCodeUser(String codeUser) {
		this.codeUser = codeUser;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCodeSex() {
		return codeSex;
	}

	public void setCodeSex(String codeSex) {
		this.codeSex = codeSex;
	}

	public String getIconUser() {
		return iconUser;
	}

	public void setIconUser(String iconUser) {
		this.iconUser = iconUser;
	}

	public String getNameUser() {
		return nameUser;
	}

	public void setNameUser(String nameUser) {
		this.nameUser = nameUser;
	}

	public String getNameSchool() {
		return nameSchool;
	}

	public void setNameSchool(String nameSchool) {
		this.nameSchool = nameSchool;
	}

	public String getNameDepartment() {
		return nameDepartment;
	}

	public void setNameDepartment(String nameDepartment) {
		this.nameDepartment = nameDepartment;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
