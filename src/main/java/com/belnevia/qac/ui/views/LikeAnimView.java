/*
 * ImageView that plays a frame animation for like and for unlike. Each action loads its animation
 * drawable, then stops and starts it. Because start does nothing on an AnimationDrawable that is
 * already running, the stop makes a repeated tap replay from the first frame.
 */
package com.belnevia.qac.ui.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belnevia.qac.R;

public class LikeAnimView extends ImageView {

	private AnimationDrawable animationDrawable;

	public LikeAnimView(Context context) {
		super(context);
	}

	public LikeAnimView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public LikeAnimView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public void actionLike() {
		setImageResource(R.drawable.qac_like_anim);
		// The cast expects the resource to be an animation list; any other drawable type throws
		// ClassCastException.
		animationDrawable = (AnimationDrawable) getDrawable();
		animationDrawable.stop();
		animationDrawable.start();
	}

	public void actionUnLike() {
		setImageResource(R.drawable.qac_unlike_anim);
		animationDrawable = (AnimationDrawable) getDrawable();
		animationDrawable.stop();
		animationDrawable.start();
	}

}
