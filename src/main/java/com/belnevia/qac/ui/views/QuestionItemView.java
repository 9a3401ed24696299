/*
 * Renders one question entry in a list from a QuestionItemBean, filling views inherited from
 * AbsItemView. setItemBean stores the bean, and bindView copies the bean's avatar, name, tags,
 * emoji-converted text, publish time, reply count and pictures into those views. initView looks up
 * the reply-count view and attaches click handlers on the thumbnail and avatar that forward to the
 * listener given to setListener. bindView writes to replyNumView, so initView must have run first.
 * The handlers read questionBean at click time, so they report whichever bean was bound last.
 */
package com.belnevia.qac.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belnevia.qac.ImageLoaderManager;
import com.belnevia.qac.R;
import com.belnevia.qac.beans.ItemBean;
import com.belnevia.qac.beans.QuestionItemBean;
import com.belnevia.widget.emoji.EmojiConversionUtil;

public class QuestionItemView extends AbsItemView {

	private QuestionItemBean questionBean;

	private TextView replyNumView;

	private ItemViewClickListener mListener;

	public QuestionItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void initView() {
		tagsView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.qac_ic_tag, 0, 0, 0);
		// Looked up here rather than in the base class, and forced visible because this item type
		// always shows a reply count.
		replyNumView = (TextView) findViewById(R.id.qac_tv_item_reply_num);
		replyNumView.setVisibility(View.VISIBLE);
		ivPhotoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks before setListener are ignored; the bean's picture ids and both URL lists
				// go to the listener together.
				if (mListener != null) {
					mListener.onClickThumbnail(1, questionBean.picIds,
							questionBean.smallPicUrls, questionBean.oriPicUrls);
				}
			}
		});
		headView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickHeader(questionBean.codeUser);
				}
			}
		});
	}

	@Override
	public void setItemBean(ItemBean itemBean) {
		// The cast throws ClassCastException if any other ItemBean subtype is passed.
		this.questionBean = (QuestionItemBean) itemBean;
	}

	public void bindView() {
		// The flag only picks which placeholder and display options are used; both branches load
		// the same headUrl.
		if (questionBean.isGirl) {
			ImageLoaderManager.getInstance().imageLoader.displayImage(
					questionBean.headUrl, headView,
					ImageLoaderManager.getInstance().displayHeadGirlOptions);
		} else {
			ImageLoaderManager.getInstance().imageLoader.displayImage(
					questionBean.headUrl, headView,
					ImageLoaderManager.getInstance().displayHeadBoyOptions);
		}

		nameView.setText(questionBean.userName);
		if (questionBean.hasTags()) {
			tagsView.setVisibility(View.VISIBLE);
			tagsView.setText(questionBean.tagsDisplay);
		} else {
			// GONE rather than INVISIBLE, so an item without tags takes no room for that row.
			tagsView.setVisibility(View.GONE);
		}
		messageView.setText(EmojiConversionUtil.getInstance(mContext)
				.getExpressionString(mContext, questionBean.text));
		timeView.setText(questionBean.getPublishDate());

		replyNumView.setText(questionBean.getFormattedReplyNumForDisplay());
		// An orange badge marks a fixed question and a green one marks the rest; both backgrounds
		// must be set because list views may be reused.
		if (questionBean.isThisQuestionFixed()) {
			replyNumView
					.setBackgroundResource(R.drawable.qac_com_quantity_bg_orange);
		} else {
			replyNumView
					.setBackgroundResource(R.drawable.qac_com_quantity_bg_green);
		}

		if (questionBean.hasPicture()) {
			layoutPhotoView.setVisibility(View.VISIBLE);
			ImageLoaderManager.getInstance().imageLoader.displayImage(
					questionBean.getPicUrlForDisplay(), ivPhotoView,
					ImageLoaderManager.getInstance().displayImageOptions);
		} else {
			layoutPhotoView.setVisibility(View.GONE);
		}
		
		// The count badge only appears for two or more pictures, e.g. 3 shows "3". With 0 or 1 it
		// is INVISIBLE and keeps its space.
		if (questionBean.getPicCount() > 1) {
			questionImageCountView.setVisibility(View.VISIBLE);
			questionImageCountView.setText(String.valueOf(questionBean
					.getPicCount()));
		} else {
			questionImageCountView.setVisibility(View.INVISIBLE);
		}
		
	}

	public void setListener(ItemViewClickListener listener) {
		mListener = listener;
	}

}
