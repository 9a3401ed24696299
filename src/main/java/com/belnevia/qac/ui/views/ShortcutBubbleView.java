/*
 * Builds a tappable bubble holding an icon and a label by inflating a layout into this
 * RelativeLayout. The constructor reads four styled attributes, each with a built-in default, and
 * applies them to the inflated content view. Taps on that content view are routed to the listener
 * stored by setOnClickListener. The background, icon, text and text colour can be changed later,
 * and each setter keeps the id in its field and applies it at once.
 */
package com.belnevia.qac.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.qac.R;

public class ShortcutBubbleView extends RelativeLayout {

	private View contentView;
	
	private ImageView actionIcon;
	
	private int actionIconResId;
	
	private TextView actionText;
	
	private int actionStringResId;
	
	private int actionTextColorId;
	
	private int backgroundResId;
	
	private OnClickListener onClickListener;
	
	public ShortcutBubbleView(Context context) {
		this(context, null);
	}

	public ShortcutBubbleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read by their index within the styleable array, so indices 0 to 3 must
		// follow the declared order: background, text, text colour, icon.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShortcutBubbleView);
		//末端气泡背景
		backgroundResId = ta.getResourceId(0, R.drawable.qac_seek_help_bubble_bg);
		//末端的文字
		actionStringResId = ta.getResourceId(1, R.string.qac_shortcut_seek_help);
		//末端文字的颜色
		actionTextColorId = ta.getResourceId(2, R.color.white);
		//末端的图标
		actionIconResId = ta.getResourceId(3, R.drawable.qac_icon_question_mark);
		// Recycled only after all four reads, since the TypedArray may not be used afterwards.
		ta.recycle();
		contentView = View.inflate(context, R.layout.qac_shortcut, null);
		contentView.setBackgroundResource(backgroundResId);
		actionIcon = (ImageView) contentView.findViewById(R.id.qac_shortcut_image);
		actionText = (TextView) contentView.findViewById(R.id.qac_shortcut_text);
		actionIcon.setImageResource(actionIconResId);
		actionText.setText(actionStringResId);
		// actionTextColorId is a colour resource id, so it is resolved to a colour value here.
		actionText.setTextColor(context.getResources().getColor(actionTextColorId));
		contentView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps made before a listener is set do nothing. The listener receives the content
				// view, not this layout.
				if(onClickListener != null)
					onClickListener.onClick(v);
			}
		});
		// The layout is inflated without a parent, so its root's layout_ attributes are dropped
		// and addView gives it default wrap-content params.
		addView(contentView);
	}
	/**
	 * Does not call super, so this layout's own background is never set. The bubble's content
	 * view takes it instead.
	 */
	@Override
	public void setBackgroundResource(int resid) {
		backgroundResId = resid;
		contentView.setBackgroundResource(resid);
	}
	
	/**
	 * These setters record the ids and apply them to the bubble's icon and text.
	 */
	public void setActionIconResource(int resid) {
		actionIconResId = resid;
		actionIcon.setImageResource(resid);
	}
	
	public void setActionStringResource(int resid) {
		actionStringResId = resid;
		actionText.setText(resid);
	}
	
	/**
	 * Takes a colour resource id, not a colour value; it is resolved through getResources.
	 */
	public void setActionTextColor(int resid) {
		actionTextColorId = resid;
		actionText.setTextColor(getResources().getColor(resid));
	}
	/**
	 * Does not call super, so this layout itself gets no click handling; only taps on the inner
	 * content view reach the stored listener.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		onClickListener = l;
	}
  
}
