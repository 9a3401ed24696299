/*
 * Holds one post's details for the details screen: its values as Strings that start as "" and are
 * filled by DynamicUtil.resolveDynamicDetails, plus comment, vote and picture lists. The lists
 * have getters but no setters, so they always exist and are changed in place;
 * DynamicDetailsAdapter adds and removes comments and ticks vote options through them, and whoever
 * holds the same entity sees those edits. Flags are string codes compared with equals, such as
 * isJoin and voteType as the adapter reads them.
 */
package com.belnevia.seu.activity.activities;

import com.belnevia.seu.activity.entity.CommentEntity;
import com.belnevia.seu.activity.entity.PosterEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A post with its circle, flags, pictures, vote options and first page of comments, as read by
 * DynamicUtil.resolveDynamicDetails. Every String field is non-null.
 */
public class DynamicDetailsEntity implements Serializable {
	private String idPost = "";
	private String idCircle = "";
	private String nameCircle = "";
	private String isTop = "";
	private String isEssence = "";
	private String isMyFavorite = "";
	private String rangeCircle = "";
	private String isCircleCreator = "";
	/**
	 * DynamicDetailsAdapter reads it for the join button label: "0" and "2" each pick their own
	 * label, and any other value picks the join label.
	 */
	private String isJoin = "";
	private String titlePost = "";
	private String contentPost = "";
	/**
	 * An empty value hides the audio button in the post row.
	 */
	private String audioPost = "";
	/**
	 * "1" makes ticking an option untick the others in the model; any other value lets several
	 * stay ticked.
	 */
	private String voteType = "";
	/**
	 * Filled from the reply; row 1 of the adapter uses the isComment passed to the adapter
	 * instead.
	 */
	private String isComment = "";
	private String codeCreator = "";
	private String nameCreator = "";
	private String timePost = "";
	private String timestamp = "";
	private String moreComments = "";
	/**
	 * Comments in display order: list row n of 2 or more shows lce[n - 2].
	 */
	private List<CommentEntity> lce = new ArrayList<CommentEntity>();
	/**
	 * Vote options, whose selected flags hold the user's ticks until the vote button sends their
	 * ids.
	 */
	private List<VoteEntity> lve = new ArrayList<VoteEntity>();
	/**
	 * Pictures, each shown from its posterMaxURI.
	 */
	private List<PosterEntity> lpe = new ArrayList<PosterEntity>();

	public String getIdPost() {
		return idPost;
	}

	public void setIdPost(String idPost) {
		this.idPost = idPost;
	}

	public String getIdCircle() {
		return idCircle;
	}

	public void setIdCircle(String idCircle) {
		this.idCircle = idCircle;
	}

	public String getNameCircle() {
		return nameCircle;
	}

	public void setNameCircle(String nameCircle) {
		this.nameCircle = nameCircle;
	}

	public String getIsTop() {
		return isTop;
	}

	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}

	public String getIsEssence() {
		return isEssence;
	}

	public void setIsEssence(String isEssence) {
		this.isEssence = isEssence;
	}

	public String getIsMyFavorite() {
		return isMyFavorite;
	}

	public void setIsMyFavorite(String isMyFavorite) {
		this.isMyFavorite = isMyFavorite;
	}

	public String getRangeCircle() {
		return rangeCircle;
	}

	public void setRangeCircle(String rangeCircle) {
		this.rangeCircle = rangeCircle;
	}

	public String getIsCircleCreator() {
		return isCircleCreator;
	}

	public void setIsCircleCreator(String isCircleCreator) {
		this.isCircleCreator = isCircleCreator;
	}

	public String getIsJoin() {
		return isJoin;
	}

	public void setIsJoin(String isJoin) {
		this.isJoin = isJoin;
	}

	public String getTitlePost() {
		return titlePost;
	}

	public void setTitlePost(String titlePost) {
		this.titlePost = titlePost;
	}

	public String getContentPost() {
		return contentPost;
	}

	public void setContentPost(String contentPost) {
		this.contentPost = contentPost;
	}

	public String getAudioPost() {
		return audioPost;
	}

	public void setAudioPost(String audioPost) {
		this.audioPost = audioPost;
	}

	public String getVoteType() {
		return voteType;
	}

	public void setVoteType(String voteType) {
		this.voteType = voteType;
	}

	public String getIsComment() {
		return isComment;
	}

	public void setIsComment(String isComment) {
		this.isComment = isComment;
	}

	public String getCodeCreator() {
		return codeCreator;
	}

	public void setCodeCreator(String codeCreator) {
		this.codeCreator = codeCreator;
	}

	public String getNameCreator() {
		return nameCreator;
	}

	public void setNameCreator(String nameCreator) {
		this.nameCreator = nameCreator;
	}

	public String getTimePost() {
		return timePost;
	}

	public void setTimePost(String timePost) {
		this.timePost = timePost;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getMoreComments() {
		return moreComments;
	}

	public void setMoreComments(String moreComments) {
		this.moreComments = moreComments;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<CommentEntity> getLce() {
		return lce;
	}

	public List<VoteEntity> getLve() {
		return lve;
	}

	public List<PosterEntity> getLpe() {
		return lpe;
	}
}
