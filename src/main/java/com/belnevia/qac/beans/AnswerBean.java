/*
 * Holds one answer to a question, filled from a server TReply by initData and shown in lists.
 * initData copies author and identity fields, builds parallel image URL lists, prefixes the body
 * with the replied-to name and formats the time for display. The bean crosses Android component
 * boundaries through Parcel, which carries a subset of fields in a fixed order. Two beans are
 * equal exactly when their replyId values match.
 */
package com.belnevia.qac.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.belnevia.qac.util.UrlConfig;
import com.belnevia.qac.util.Utility;
import com.belnevia.scc.api.center.open.qa.TBoardFile;
import com.belnevia.scc.api.center.open.qa.TBoardFileType;
import com.belnevia.scc.api.center.open.qa.TReply;
import com.belnevia.scc.api.internal.standard.TGender;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AnswerBean extends ItemBean implements Parcelable {
	public String college;
	public String headUrl;
	public String timeDisplay;
	public String userName;
	public String text;
	public String voiceUrl;
	public boolean isAccepted, isFav;
	public long timeStamp;
	/**
	 * 该回答的收藏数
	 */
	public long starNum;
	public long postId, replyId;
	public boolean isGirl;
	public String repliedUserName;
	public String codeUser;

	/**
	 * 回答可能包含若干图片，此处图片的url为略缩图的url
	 */
	public ArrayList<String> smallPicUrls = new ArrayList<String>();
	public ArrayList<String> middlePicUrls = new ArrayList<String>();
	public ArrayList<String> oriPicUrls = new ArrayList<String>();
	public ArrayList<String> picIds = new ArrayList<String>();

	public AnswerBean() {
	}

	/**
	 * Picks the shortest pattern: HH:mm when Utility.isSameDay holds for timeStamp, MM-dd HH:mm
	 * when only the year matches, otherwise yyyy MM-dd. It must run after timeStamp is set.
	 */
	private void formatTime() {
		if (Utility.isSameDay(timeStamp)) {
			timeDisplay = mCurrentDayDateFormat.format(new Date(timeStamp));
		} else if (Utility.isSameYear(timeStamp)) {
			timeDisplay = mCurrentYearDateFormat.format(new Date(timeStamp));
		} else {
			timeDisplay = mDateFormat.format(new Date(timeStamp));
		}
	}

	public String getPublishDate() {
		return timeDisplay;
	}

	public boolean hasPicture() {
		return smallPicUrls.size() > 0;
	}

	public String getPicUrlForDisplay() {
		return smallPicUrls.size() > 0 ? smallPicUrls.get(0) : null;
	}

	/**
	 * Caps the shown count: 0 gives "0", 57 gives "57", and 100 or more, say 150, gives "99+".
	 */
	public String getFormattedStarNumForDisplay() {
		StringBuilder builder = new StringBuilder();

		if (starNum == 0) {
			builder.append("0");
		} else if (starNum >= 100) {
			builder.append("99+");
		} else {
			builder.append(starNum);
		}
		return builder.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// CREATOR must read in exactly this order. postId, codeUser, isGirl, picIds and the middle
		// and original URL lists are not written, so a recreated bean holds their defaults.
		dest.writeLong(replyId);
		dest.writeString(headUrl);
		dest.writeString(userName);
		dest.writeString(text);
		dest.writeLong(timeStamp);
		dest.writeString(timeDisplay);
		dest.writeLong(starNum);
		dest.writeString(college);
		dest.writeString(voiceUrl);
		dest.writeStringList(smallPicUrls);
		// Each flag is written as a one-element array, so the reader allocates a length-1 array
		// for each one.
		dest.writeBooleanArray(new boolean[] { isAccepted });
		dest.writeBooleanArray(new boolean[] { isFav });
	}

	public static final Parcelable.Creator<AnswerBean> CREATOR = new Parcelable.Creator<AnswerBean>() {

		@Override
		public AnswerBean createFromParcel(Parcel source) {
			AnswerBean bean = new AnswerBean();
			bean.replyId = source.readLong();
			bean.headUrl = source.readString();
			bean.userName = source.readString();
			bean.text = source.readString();
			bean.timeStamp = source.readLong();
			bean.timeDisplay = source.readString();
			bean.starNum = source.readLong();
			bean.college = source.readString();
			bean.voiceUrl = source.readString();
			source.readStringList(bean.smallPicUrls);
			boolean[] boolData = new boolean[1];
			source.readBooleanArray(boolData);
			bean.isAccepted = boolData[0];
			boolData = new boolean[1];
			source.readBooleanArray(boolData);
			bean.isFav = boolData[0];
			return bean;
		}

		@Override
		public AnswerBean[] newArray(int size) {
			return new AnswerBean[size];
		}

	};

	/**
	 * Flips the favourite flag and takes num as the new count rather than adding or subtracting
	 * one.
	 */
	public void toggleFavAndRefreshFavNum(long num) {
		isFav = !isFav;
		starNum = num;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof AnswerBean) {
			return replyId == ((AnswerBean) o).replyId;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit replyId into an int the way Long.hashCode does, which keeps it
		// consistent with equals.
		return (int) (replyId ^ (replyId >>> 32));
	}

	public void initData(TReply reply) {
		postId = reply.getPostId();
		codeUser = reply.getUser().getIdsNo();
		repliedUserName = reply.getReplyedUserName();
		replyId = reply.getId();
		college = reply.getUser().getDepartmentName();
		headUrl = UrlConfig.getUserAvatarUrl(reply.getUser().getAvatar());
		isAccepted = reply.isAccepted();
		isFav = reply.isIsFavor();

		// Only IMAGE files are kept, and all four lists get one entry per image, so index i names
		// the same picture in each. A second call appends duplicates.
		List<TBoardFile> files = reply.getFiles();
		if (files != null && files.size() > 0) {
			for (TBoardFile file : files) {
				if (file.getType() == TBoardFileType.IMAGE) {
					picIds.add(String.valueOf(file.getFileId()));
					smallPicUrls.add(UrlConfig.getReplyImgSmallUrl(file
							.getFileId()));
					middlePicUrls.add(UrlConfig.getReplyImgMidUrl(file
							.getFileId()));
					oriPicUrls.add(UrlConfig.getReplyImgOriUrl(file.getFileId()));
				}
			}
		}
		starNum = reply.getFavorCount();
		// A reply aimed at someone reads as 回复, then that name, a colon and the body. Otherwise
		// the body appears alone.
		if (Utility.isStringNullOrEmpty(repliedUserName)) {
			text = reply.getBody();
		} else {
			text = "回复" + repliedUserName + ": " + reply.getBody();
		}
		timeStamp = reply.getCreateTime();
		formatTime();
		userName = reply.getUser().getNickname();

		TGender gender = reply.getUser().getGender();
		isGirl = gender.getValue() == TGender.GIRL.getValue();
	}
}
