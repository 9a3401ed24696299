/*
 * Notice row showing a user's head image, name and styled message, with an optional bar of
 * negative and positive buttons. Built in code, the constructor inflates the two-button layout and
 * adds it as a child. Built from XML, onFinishInflate finds the same views among its children.
 * Both paths set the same button colours and click listeners. Clicks go to the
 * NoticeButtonClickListener when set, and the positive and message clicks pass the bound notice's
 * uri, so setNoticeBean must be called before either can be tapped.
 */
package com.belnevia.qac.ui.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.qac.ImageLoaderManager;
import com.belnevia.qac.R;
import com.belnevia.qac.beans.NoticeBean;

public class NoticeView extends LinearLayout {

	public interface NoticeButtonClickListener {
		public void negativeButtonClick(View v);

		public void positiveButtonClick(Uri uri, View v);

		public void messageClick(Uri uri, View v);
	}

	/**
	 * May be null; every click handler checks it before calling.
	 */
	private NoticeButtonClickListener listener;

	private CircleImageView headView;
	private TextView nameView;
	private TextView messageView;
	private Button negativeButton;
	private Button positiveButton;
	private NoticeBean noticeBean;

	/**
	 * Leaves every view field null; for XML inflation, onFinishInflate fills them.
	 */
	public NoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoticeView(Context context) {
		super(context);
		// Inflated with a null parent, so the root's layout attributes do not become layout
		// params. addView below gives it this view's default params.
		View view = View.inflate(context,
				R.layout.qac_two_button_style_notice, null);
		headView = (CircleImageView) view.findViewById(R.id.qac_iv_user_head);
		nameView = (TextView) view.findViewById(R.id.qac_tv_user_name);
		messageView = (TextView) view.findViewById(android.R.id.message);
		negativeButton = (Button) view
				.findViewById(R.id.qac_notice_nagetive_button);
		positiveButton = (Button) view
				.findViewById(R.id.qac_notice_positive_button);
		negativeButton.setBackgroundColor(getResources().getColor(
				R.color.qac_notice_button_bg));
		positiveButton.setBackgroundColor(getResources().getColor(
				R.color.qac_notice_button_bg));
		negativeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.negativeButtonClick(v);
			}
		});
		positiveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.positiveButtonClick(noticeBean.uri, v);
			}
		});
		messageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.messageClick(noticeBean.uri, v);
			}
		});

		addView(view);
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		headView = (CircleImageView) findViewById(R.id.qac_iv_user_head);
		nameView = (TextView) findViewById(R.id.qac_tv_user_name);
		messageView = (TextView) findViewById(android.R.id.message);
		negativeButton = (Button) findViewById(R.id.qac_notice_nagetive_button);
		positiveButton = (Button) findViewById(R.id.qac_notice_positive_button);
		negativeButton.setBackgroundColor(getResources().getColor(
				R.color.qac_notice_button_bg));
		positiveButton.setBackgroundColor(getResources().getColor(
				R.color.qac_notice_button_bg));
		negativeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.negativeButtonClick(v);
			}
		});
		positiveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.positiveButtonClick(noticeBean.uri, v);
			}
		});
		messageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.messageClick(noticeBean.uri, v);
			}
		});
	}

	public void setNoticeButtonClickListener(NoticeButtonClickListener l) {
		listener = l;
	}

	/**
	 * Shows or hides both dividers and the button bar together, looking each one up by id on every
	 * call.
	 */
	public void showButtons(boolean blShowButton) {
		if (blShowButton) {
			findViewById(R.id.qac_notice_divide_top).setVisibility(View.VISIBLE);
			findViewById(R.id.qac_notice_divide_bottom).setVisibility(View.VISIBLE);
			findViewById(R.id.qac_notice_buttons).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.qac_notice_divide_top).setVisibility(View.GONE);
			findViewById(R.id.qac_notice_divide_bottom).setVisibility(View.GONE);
			findViewById(R.id.qac_notice_buttons).setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces the bound notice, so later positive and message clicks send the new uri.
	 */
	public void setNoticeBean(NoticeBean noticeBean) {
		this.noticeBean = noticeBean;
		nameView.setText(noticeBean.userName);
		messageView.setText(noticeBean.getStyledTextForDisplay());
		ImageLoaderManager.getInstance().imageLoader.displayImage(
				noticeBean.headUrl, headView,
				ImageLoaderManager.getInstance().displayHeadBoyOptions);
		// Gender "2" picks the girl head options; any other value, including null, uses the boy
		// options.
		if ("2".equals(noticeBean.gender)) {
			ImageLoaderManager
					.getInstance()
					.imageLoader
					.displayImage(noticeBean.headUrl, headView,
							ImageLoaderManager.getInstance()
									.displayHeadGirlOptions);

		} else {
			ImageLoaderManager
					.getInstance()
					.imageLoader
					.displayImage(noticeBean.headUrl, headView,
							ImageLoaderManager.getInstance()
									.displayHeadBoyOptions);
		}
	}

}
