/*
 * Base for list item rows inflated from XML. When inflation ends it looks up the shared head,
 * name, message, time, photo, tags and image-count views by id. It then calls initView so
 * subclasses can find their own children and attach listeners. Subclasses receive their data
 * through setItemBean.
 */
package com.belnevia.qac.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.qac.R;
import com.belnevia.qac.beans.ItemBean;

public abstract class AbsItemView extends LinearLayout {
	protected Context mContext;
	protected CircleImageView headView;
	protected TextView messageView;
	protected TextView nameView;
	protected TextView timeView;
	protected ImageView ivPhotoView;
	protected TextView tagsView;

	protected View layoutPhotoView;

	protected TextView questionImageCountView;

	public AbsItemView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		// Kept so subclasses can reach resources and services, such as the emoji converter and
		// broadcasts in AnswerItemView.
		mContext = context;
	}

	/**
	 * The protected view fields stay null until this runs, so subclasses cannot use them in their
	 * constructors. initView is called last so those fields are already set when it runs.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();
		headView = (CircleImageView) findViewById(R.id.qac_iv_user_head);
		messageView = (TextView) findViewById(R.id.qac_tv_item_message);
		nameView = (TextView) findViewById(R.id.qac_tv_user_name);
		timeView = (TextView) findViewById(R.id.qac_tv_item_time);
		ivPhotoView = (ImageView) findViewById(R.id.qac_iv_item_image);
		tagsView = (TextView) findViewById(R.id.qac_tv_item_tags);

		layoutPhotoView = findViewById(R.id.qac_layout_item_photo_view);

		questionImageCountView = (TextView) findViewById(R.id.qac_tv_item_image_count);

		initView();
	}

	public abstract void setItemBean(ItemBean itemBean);

	public abstract void initView();
}
