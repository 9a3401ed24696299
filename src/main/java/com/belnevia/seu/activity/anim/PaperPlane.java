/*
 * Draws a single plane image in a FlyContainer and animates it across. Each fly call clears the
 * container and places the plane at its left edge, vertically centred. The plane then moves right
 * by the container's width while rising by its own height over 2.5 seconds, speeding up as it
 * goes.
 */
package com.belnevia.seu.activity.anim;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belnevia.seu.R;

/**
 * A paper plane that flies across a FlyContainer, from its left edge out of its right one.
 */
public class PaperPlane {
	private static final long DURATION = 2500;
	/**
	 * Keeps the application context, so this static field holds no activity; later getInstance
	 * calls ignore their context.
	 */
	private static PaperPlane instance;
	private final Context context;

	private PaperPlane(Context context) {
		this.context = context.getApplicationContext();
	}

	public static PaperPlane getInstance(Context context) {
		if (instance == null) {
			instance = new PaperPlane(context);
		}
		return instance;
	}

	public void fly(FlyContainer container) {
		container.removeAllViews();
		ImageView plane = new ImageView(context);
		plane.setImageResource(R.drawable.paper_plane);
		container.addView(plane, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
		animation.setDuration(DURATION);
		animation.setInterpolator(new AccelerateInterpolator());
		// Leaves the plane at its end position, past the right edge, instead of snapping back.
		animation.setFillAfter(true);
		plane.startAnimation(animation);
	}
}
