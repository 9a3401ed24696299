/*
 * Holds one question for list and detail screens, filled from a server TPost by initData. initData
 * copies author data, counts, tags and body, then derives a shortened tag line and a display time
 * and builds parallel image URL lists. Beans travel through Parcel with a subset of fields, are
 * equal by questionId and sort newest first through compareTo. shadowCopy refreshes just the
 * counters from another copy.
 */
package com.belnevia.qac.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.belnevia.qac.util.UrlConfig;
import com.belnevia.qac.util.Utility;
import com.belnevia.scc.api.center.open.qa.TBoardFile;
import com.belnevia.scc.api.center.open.qa.TBoardFileType;
import com.belnevia.scc.api.center.open.qa.TPost;
import com.belnevia.scc.api.internal.standard.TGender;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QuestionItemBean extends ItemBean implements Parcelable,
		Comparable<QuestionItemBean> {
	public String college;
	public String headUrl;
	public String timeDisplay;
	public String tagsDisplay;
	public String userName;
	public String text;
	public boolean isResolved, isMyPost;
	public long timeStamp;
	public long questionId;
	/**
	 * 该问题的回复数目
	 */
	private long replyNum;
	public boolean isGirl;
	public String codeUser;

	private List<String> tags = new ArrayList<String>();
	/**
	 * 问题可能包含若干张图片，此处图片的url为略缩图的url
	 */
	public ArrayList<String> smallPicUrls = new ArrayList<String>();
	public ArrayList<String> middlePicUrls = new ArrayList<String>();
	public ArrayList<String> oriPicUrls = new ArrayList<String>();
	public ArrayList<String> picIds = new ArrayList<String>();

	public QuestionItemBean() {
	}

	/**
	 * Joins tags with single spaces and cuts any result longer than 10 characters to its first 9
	 * plus "...". For example, tags java and android give "java android", 12 characters, which
	 * becomes "java andr...". With no tags the result is an empty string.
	 */
	private String formatTagsForDisplay() {
		boolean afterFirstTag = false;
		StringBuilder builder = new StringBuilder();
		for (String tag : tags) {
			if (afterFirstTag) {
				builder.append(" ").append(tag);
			} else {
				builder.append(tag);
			}
			afterFirstTag = true;
		}
		String result = builder.toString();
		if (result.length() > 10) {
			result = result.substring(0, 9) + "...";
		}
		return result;
	}

	/**
	 * Shows HH:mm for the same day and MM-dd HH:mm for the same year, otherwise yyyy MM-dd, all
	 * based on timeStamp.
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

	public String getPicUrlForDisplay() {
		return smallPicUrls.size() > 0 ? smallPicUrls.get(0) : null;
	}

	public boolean hasPicture() {
		return smallPicUrls.size() > 0;
	}

	public boolean hasTags() {
		return tags.size() > 0;
	}

	public int getPicCount() {
		return smallPicUrls.size();
	}

	public boolean isThisQuestionFixed() {
		return isResolved;
	}

	public long getReplyNum() {
		return replyNum;
	}

	/**
	 * 0 gives "0", 42 gives "42", and 100 or more gives "99+".
	 */
	public String getFormattedReplyNumForDisplay() {
		StringBuilder builder = new StringBuilder();

		if (replyNum == 0) {
			builder.append("0");
		} else if (replyNum >= 100) {
			builder.append("99+");
		} else {
			builder.append(replyNum);
		}
		return builder.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// CREATOR reads in exactly this order: the resolved flag sits between replyNum and the
		// picture list, and tags come last. college, isMyPost, isGirl, codeUser, picIds and the
		// middle and original URL lists are not written.
		dest.writeLong(questionId);
		dest.writeString(headUrl);
		dest.writeString(userName);
		dest.writeString(text);
		dest.writeLong(timeStamp);
		dest.writeString(timeDisplay);
		dest.writeLong(replyNum);
		// Written as a one-element array to match the length-1 array the reader allocates.
		dest.writeBooleanArray(new boolean[] { isResolved });
		dest.writeStringList(smallPicUrls);
		dest.writeStringList(tags);
	}

	public static final Parcelable.Creator<QuestionItemBean> CREATOR = new Parcelable.Creator<QuestionItemBean>() {

		@Override
		public QuestionItemBean createFromParcel(Parcel source) {
			QuestionItemBean bean = new QuestionItemBean();
			bean.questionId = source.readLong();
			bean.headUrl = source.readString();
			bean.userName = source.readString();
			bean.text = source.readString();
			bean.timeStamp = source.readLong();
			bean.timeDisplay = source.readString();
			bean.replyNum = source.readLong();
			boolean[] boolData = new boolean[1];
			source.readBooleanArray(boolData);
			bean.isResolved = boolData[0];
			source.readStringList(bean.smallPicUrls);
			source.readStringList(bean.tags);
			return bean;
		}

		@Override
		public QuestionItemBean[] newArray(int size) {
			return new QuestionItemBean[size];
		}

	};

	public long getQuestionId() {
		return questionId;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof QuestionItemBean) {
			return questionId == ((QuestionItemBean) o).questionId;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int as Long.hashCode does, so equal questionIds give equal
		// hashes.
		return (int) (questionId ^ (questionId >>> 32));
	}

	/**
	 * tagsDisplay must be computed after tags, and formatTime after timeStamp. The picture lists
	 * are appended to, so repeated calls duplicate them.
	 */
	public void initData(TPost post) {
		codeUser = post.getUser().getIdsNo();
		isMyPost = post.isMyPost();
		college = post.getUser().getDepartmentName();
		headUrl = UrlConfig.getUserAvatarUrl(post.getUser().getAvatar());
		// The gender is compared with GIRL by its numeric value.
		isGirl = post.getUser().getGender().getValue() == TGender.GIRL
				.getValue();

		isResolved = post.isSolved();
		questionId = post.getId();
		replyNum = post.getReplyCount();
		tags = post.getTags();
		tagsDisplay = formatTagsForDisplay();
		text = post.getBody();
		timeStamp = post.getCreateTime();
		formatTime();
		userName = post.getUser().getNickname();

		// Only IMAGE files are kept, with one entry added to each list per image, so the same
		// index names the same picture in all four lists.
		List<TBoardFile> files = post.getFiles();
		if (files != null && files.size() > 0) {
			for (TBoardFile file : files) {
				if (file.getType() == TBoardFileType.IMAGE) {
					picIds.add(String.valueOf(file.getFileId()));
					smallPicUrls.add(UrlConfig
							.getPostImgSmallUrl(file.getFileId()));
					middlePicUrls.add(UrlConfig
							.getPostImgMidUrl(file.getFileId()));
					oriPicUrls.add(UrlConfig.getPostImgOriUrl(file.getFileId()));
				}
			}
		}
	}

	/**
	 * 实现Comparable接口，为了使得最新问题排在前面，此处故意反序
	 */
	@Override
	public int compareTo(QuestionItemBean another) {
		// The arguments are swapped. With timestamps 200 and 100, the bean with 200 compares as
		// smaller and sorts first.
		return Long.valueOf(another.timeStamp).compareTo(timeStamp);
	}

	/**
	 * Takes only replyNum and isResolved from another, leaving identity, text, tags and pictures
	 * unchanged.
	 */
	public void shadowCopy(QuestionItemBean another) {
		replyNum = another.replyNum;
		isResolved = another.isResolved;
	}
}
