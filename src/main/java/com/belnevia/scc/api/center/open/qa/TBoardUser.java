/*
 * A board author as read from the server: id number, department name, avatar as a long, gender and
 * nickname. The class has only getters, so parsing fills it.
 */
package com.belnevia.scc.api.center.open.qa;

import com.belnevia.scc.api.internal.standard.TGender;

/** Server data type (API model), carried as JSON. */
public class TBoardUser {
	private String idsNo;
	private String departmentName;
	private long avatar;
	private TGender gender;
	private String nickname;

	public String getIdsNo() {
		return idsNo;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public long getAvatar() {
		return avatar;
	}

	public TGender getGender() {
		return gender;
	}

	public String getNickname() {
		return nickname;
	}
}
