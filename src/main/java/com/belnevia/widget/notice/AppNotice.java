/*
 * Shows notices at the top of an activity's content, one at a time. A static queue shared across
 * all activities holds them, and its head is the notice on screen. show appends and displays only
 * if the queue was empty. After the duration, mHide plays the out animation, then mRemove detaches
 * the notice, drops it from the queue and displays the new head. All timers run on the main-thread
 * handler.
 */
package com.belnevia.widget.notice;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * A message shown at the top of an activity's content, one at a time in the order shown. It
 * leaves after its style's duration, or stays until cancelled when the duration is LENGTH_STICKY.
 */
public class AppNotice {
	public static final int LENGTH_STICKY = -1;

	/**
	 * The head of the queue is the notice that is displayed. The ones after it are waiting.
	 */
	private static final LinkedList<AppNotice> sQueue = new LinkedList<AppNotice>();
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	private final Activity mActivity;
	private final View mView;
	private final int mDuration;
	private Animation mInAnimation;
	private Animation mOutAnimation;

	public static class Style {
		private final int duration;
		private final int colorRes;

		public Style(int duration, int colorRes) {
			this.duration = duration;
			this.colorRes = colorRes;
		}
	}

	private AppNotice(Activity activity, View view, int duration) {
		mActivity = activity;
		mView = view;
		mDuration = duration;
	}

	/**
	 * The custom view shows the text in its android.R.id.message TextView, if it has one, on the
	 * style's colour.
	 */
	public static AppNotice makeText(Activity activity, CharSequence text, Style style, View customView) {
		TextView message = (TextView) customView.findViewById(android.R.id.message);
		if (message != null) {
			message.setText(text);
		}
		customView.setBackgroundColor(activity.getResources().getColor(style.colorRes));
		return new AppNotice(activity, customView, style.duration);
	}

	public AppNotice setAnimation(int inAnimation, int outAnimation) {
		mInAnimation = AnimationUtils.loadAnimation(mActivity, inAnimation);
		mOutAnimation = AnimationUtils.loadAnimation(mActivity, outAnimation);
		return this;
	}

	public void show() {
		sQueue.add(this);
		// A size of 1 means nothing else was queued, so this notice shows at once. Otherwise it
		// waits for mRemove of the one ahead of it.
		if (sQueue.size() == 1) {
			display();
		}
	}

	public boolean isShowing() {
		return mView.getParent() != null;
	}

	private final Runnable mHide = new Runnable() {
		@Override
		public void run() {
			if (mOutAnimation != null) {
				mView.startAnimation(mOutAnimation);
				// Removal is delayed by the out animation's length so the animation can finish
				// before the view leaves.
				sHandler.postDelayed(mRemove, mOutAnimation.getDuration());
			} else {
				mRemove.run();
			}
		}
	};

	private final Runnable mRemove = new Runnable() {
		@Override
		public void run() {
			detach();
			// The next notice is displayed only after this one is out of the queue, which keeps
			// one notice on screen at a time.
			sQueue.remove(AppNotice.this);
			if (!sQueue.isEmpty()) {
				sQueue.getFirst().display();
			}
		}
	};

	private void display() {
		// A view still attached somewhere is detached first, because addContentView needs a view
		// with no parent.
		if (mView.getParent() != null) {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
		mActivity.addContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		if (mInAnimation != null) {
			mView.startAnimation(mInAnimation);
		}
		if (mDuration != LENGTH_STICKY) {
			sHandler.postDelayed(mHide, mDuration);
		}
	}

	private void detach() {
		// Pending hide and remove callbacks are cancelled so a detached notice cannot later remove
		// itself or start the next one.
		sHandler.removeCallbacks(mHide);
		sHandler.removeCallbacks(mRemove);
		mView.clearAnimation();
		if (mView.getParent() != null) {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
	}

	/**
	 * Removes every notice, shown or waiting.
	 */
	public static void cancelAll() {
		// Each notice is detached before the queue is cleared, which also cancels its pending
		// timers.
		for (AppNotice notice : sQueue) {
			notice.detach();
		}
		sQueue.clear();
	}

	/**
	 * Removes the notices of one activity; the next waiting notice of another activity shows.
	 */
	public static void cancelAll(Activity activity) {
		boolean showingRemoved = false;
		for (Iterator<AppNotice> it = sQueue.iterator(); it.hasNext();) {
			AppNotice notice = it.next();
			if (notice.mActivity == activity) {
				// Only if a removed notice was on screen is the new head displayed. Waiting
				// notices of other activities keep their turn.
				showingRemoved |= notice.isShowing();
				notice.detach();
				it.remove();
			}
		}
		if (showingRemoved && !sQueue.isEmpty()) {
			sQueue.getFirst().display();
		}
	}
}
