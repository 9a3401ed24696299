/*
 * Displays one answer row and handles its buttons. setItemBean stores the answer, then bindView
 * fills the views from it and from the public questionItemBean, which must be assigned before
 * bindView runs. Accept, reply, head and thumbnail clicks go to the ItemViewClickListener when one
 * is set. The like button instead plays an animation and posts toggleReplyFavor itself, with this
 * view as the ICallback. onClickAccept also receives this view as its callback, and onSuccess
 * handles an acceptReply response by marking the answer accepted and notifying the listener.
 */
package com.belnevia.qac.ui.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belnevia.qac.ImageLoaderManager;
import com.belnevia.qac.QacManager;
import com.belnevia.qac.R;
import com.belnevia.qac.beans.AnswerBean;
import com.belnevia.qac.beans.ItemBean;
import com.belnevia.qac.beans.QuestionItemBean;
import com.belnevia.qac.logic.DataParsingAdapter;
import com.belnevia.qac.logic.ICallback;
import com.belnevia.qac.util.ExceptionUtils;
import com.belnevia.widget.emoji.EmojiConversionUtil;

import java.util.HashMap;
import java.util.Map;

public class AnswerItemView extends AbsItemView implements View.OnClickListener,
		ICallback {
	private TextView acceptMarkView;
	private ImageButton btnAccept;
	private ImageButton btnReply;
	private ImageButton btnFav;
	private TextView favNumView;
	private LikeAnimView likeAnimView;
	private AnswerBean answerBean;
	private ItemViewClickListener mListener;
	public QuestionItemBean questionItemBean;

	public AnswerItemView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	@Override
	public void initView() {
		// Answer rows never show a reply count.
		findViewById(R.id.qac_tv_item_reply_num).setVisibility(View.GONE);

		btnAccept = (ImageButton) findViewById(R.id.qac_btn_accept);
		btnReply = (ImageButton) findViewById(R.id.qac_btn_reply);
		btnFav = (ImageButton) findViewById(R.id.qac_btn_fav);
		favNumView = (TextView) findViewById(R.id.qac_tv_fav_num);
		likeAnimView = (LikeAnimView) findViewById(R.id.qac_like_anim_view);
		acceptMarkView = (TextView) findViewById(R.id.qac_iv_answer_accepted);

		btnFav.setOnClickListener(this);
		headView.setOnClickListener(this);
		btnReply.setOnClickListener(this);
		btnAccept.setOnClickListener(this);

		ivPhotoView.setOnClickListener(this);

		// Clears any drawable around the tags text, which in this row shows the answerer's
		// college.
		tagsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}

	@Override
	public void setItemBean(ItemBean itemBean) {
		// The cast throws ClassCastException for any bean that is not an AnswerBean. Nothing on
		// screen changes until bindView is called.
		this.answerBean = (AnswerBean) itemBean;
	}

	public void bindView() {
		// The head placeholder options depend on isGirl; the URL is the same in both branches.
		if (answerBean.isGirl)
			ImageLoaderManager
					.getInstance()
					.imageLoader
					.displayImage(answerBean.headUrl, headView,
							ImageLoaderManager.getInstance()
									.displayHeadGirlOptions);
		else
			ImageLoaderManager
					.getInstance()
					.imageLoader
					.displayImage(answerBean.headUrl, headView,
							ImageLoaderManager.getInstance()
									.displayHeadBoyOptions);
		nameView.setText(answerBean.userName);
		tagsView.setText(answerBean.college);
		messageView.setText(EmojiConversionUtil.getInstance(mContext).getExpressionString(mContext,
				answerBean.text));
		timeView.setText(answerBean.getPublishDate());
		acceptMarkView.setVisibility(answerBean.isAccepted ? View.VISIBLE
				: View.GONE);
		btnFav.setImageResource(answerBean.isFav ? R.drawable.qac_ic_like_2 : R.drawable.qac_ic_like);
		favNumView.setText(answerBean.getFormattedStarNumForDisplay());
		
		//设置是否显示"采纳此答案"按钮: 问题未解决、是自己的问题且当前答案不是自己的答案时才可采纳
		if(!questionItemBean.isThisQuestionFixed() 
				&& questionItemBean.isMyPost 
				&& !answerBean.codeUser.equals(questionItemBean.codeUser)){
			btnAccept.setVisibility(View.VISIBLE);
			findViewById(R.id.qac_gap_divide1).setVisibility(View.VISIBLE);
		}else{
			btnAccept.setVisibility(View.GONE);
			findViewById(R.id.qac_gap_divide1).setVisibility(View.GONE);
		}

		// 设置图片(只支持单图)
		if (answerBean.hasPicture()) {
			layoutPhotoView.setVisibility(View.VISIBLE);
			ImageLoaderManager
					.getInstance()
					.imageLoader
					.displayImage(answerBean.getPicUrlForDisplay(), ivPhotoView,
							ImageLoaderManager.getInstance()
									.displayImageOptions);
		} else {
			layoutPhotoView.setVisibility(View.GONE);
		}

		// INVISIBLE rather than GONE, so the count label still takes its space in the layout.
		questionImageCountView.setVisibility(View.INVISIBLE);
	}


	/**
	 * Only swaps the icon; the bean's isFav is not changed and no request is sent.
	 */
	public void setHasFav(boolean isFav) {
		if (isFav)
			btnFav.setImageResource(R.drawable.qac_ic_like_2);
		else
			btnFav.setImageResource(R.drawable.qac_ic_like);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.qac_btn_accept) {
			if (mListener != null) {
				mListener.onClickAccept(answerBean.replyId, this);
			}
		} else if (view.getId() == R.id.qac_btn_reply) {
			if (mListener != null) {
				mListener.onClickReply(answerBean.replyId);
			}
		} else if (view.getId() == R.id.qac_btn_fav) {
			// The animation is picked from isFav before the server replies, while the bean itself
			// changes only in onSuccess. If the request fails, isFav keeps its old value even
			// though the animation already played.
			if (answerBean.isFav) {
				likeAnimView.actionUnLike();
			} else {
				likeAnimView.actionLike();
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("replyId", answerBean.replyId);
			// The response comes back to onSuccess or onFailed, which match it by this same URL
			// string.
			QacManager.getInstance(mContext).post("/oQaService?_m=toggleReplyFavor", this, params);
		} else if (view.getId() == R.id.qac_iv_user_head) {
			if (mListener != null) {
				mListener.onClickHeader(answerBean.codeUser);
			}
		} else if (view.getId() == R.id.qac_iv_item_image) {
			if (mListener != null) {
				// Passes 1 as the index because answers show a single picture.
				mListener.onClickThumbnail(1, answerBean.picIds, answerBean.smallPicUrls, answerBean.oriPicUrls);
			}
		}
	}

	@Override
	public void onSuccess(String url, String result, Object... params) {
		if (url.equals("/oQaService?_m=toggleReplyFavor")) {
			// The parsed star count goes to the bean, which toggles its state. The count text and
			// the icon are then redrawn from the bean, not from the click.
			long starNum = DataParsingAdapter.obtainQaToggleReplyFavor(result);
			answerBean.toggleFavAndRefreshFavNum(starNum);
			favNumView.setText(answerBean.getFormattedStarNumForDisplay());
			btnFav.setImageResource(answerBean.isFav ? R.drawable.qac_ic_like_2 : R.drawable.qac_ic_like);
			// Broadcasts the resolved-list refresh action so any receiver registered for it can
			// reload.
			mContext.sendBroadcast(new Intent("com.belnevia.qac.ACTION_REFRESH_RESOLVED"));
		}else if(url.equals("/oQaService?_m=acceptReply")){
			// Without a listener, an accept response changes nothing, not even isAccepted.
			if(mListener != null){
				answerBean.isAccepted = true;
				mListener.onAnswerAccepted(answerBean);
			}
		}
	}

	@Override
	public void onFailed(String url, int code, String result, Object... params) {
		if (url.equals("/oQaService?_m=toggleReplyFavor")) {
			ExceptionUtils.processException(mContext, code, result);
		}else if(url.equals("/oQaService?_m=acceptReply")){
			ExceptionUtils.processException(mContext, code, result);
		}
	}

	public void setItemViewClickListener(ItemViewClickListener listener){
		mListener = listener;
	}
}
