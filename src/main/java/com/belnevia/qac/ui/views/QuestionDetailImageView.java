/*
 * ImageView that carries a picture's id, display URL and original URL. initPicture sets all three
 * at once, and the getters return them as set. The constructor stores the context as an Activity,
 * so the view must be created with an Activity context.
 */
package com.belnevia.qac.ui.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class QuestionDetailImageView extends ImageView {

	private String picId;

	private String picUrl;

	private String oriPicUrl;

	private Activity mContext;

	public QuestionDetailImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		// Throws ClassCastException when the context is not an Activity, for example an
		// application context.
		mContext = (Activity) context;
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public String getPicId() {
		return picId;
	}

	public void setPicId(String picId) {
		this.picId = picId;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getOriPicUrl() {
		return oriPicUrl;
	}

	public void setOriPicUrl(String oriPicUrl) {
		this.oriPicUrl = oriPicUrl;
	}

	public void initPicture(String picId, String picUrl, String oriPicUrl) {
		setPicId(picId);
		setPicUrl(picUrl);
		setOriPicUrl(oriPicUrl);
	}
}
