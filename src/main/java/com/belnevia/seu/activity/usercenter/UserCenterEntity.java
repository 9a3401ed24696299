/*
 * Holds the signed-in user's header fields as strings behind read-only getters. It has no setters
 * and no parser, and being Serializable it can travel in an intent extra or a bundle.
 */
package com.belnevia.seu.activity.usercenter;

import java.io.Serializable;

/**
 * The signed-in user's own header data. Every getter returns a non-null string.
 */
public class UserCenterEntity implements Serializable {
	/**
	 * The empty-string defaults keep the non-null getter promise for an instance whose fields were
	 * never filled.
	 */
	private String nameUser = "";
	private String grade = "";
	private String userCertifyUrl = "";
	private String usercertifyinfo = "";
	private String nameDepartment = "";
	private String codeSex = "";
	private String userPhoto = "";
	private String schoolYear = "";

	public String getNameUser() {
		return nameUser;
	}

	public String getGrade() {
		return grade;
	}

	public String getUserCertifyUrl() {
		return userCertifyUrl;
	}

	public String getUsercertifyinfo() {
		return usercertifyinfo;
	}

	public String getNameDepartment() {
		return nameDepartment;
	}

	public String getCodeSex() {
		return codeSex;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public String getSchoolYear() {
		return schoolYear;
	}
}
