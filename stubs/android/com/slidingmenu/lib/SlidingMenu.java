/*
 * Stand-in for the SlidingMenu library (not on Maven Central): a menu view behind the content view.
 * Dragging the content sideways (or toggle) slides it right to show the menu, leaving
 * behindOffset of it in sight; dragging back, a tap on it or showContent slides it shut. The menu
 * is dimmed by fadeDegree while it is covered, and the content casts the shadow drawable on it.
 */
package com.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private Drawable mShadow;
	private int mShadowWidth;
	private int mBehindOffset;
	private float mFadeDegree;
	private int mTouchMode = TOUCHMODE_MARGIN;
	/** 0 shut .. 1 open */
	private float mOpen;
	private final int mTouchSlop;
	private float mDownX, mDownY, mDownOpen;
	private boolean mDragging;
	private ValueAnimator mAnimator;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		mAbove.setBackgroundColor(Color.WHITE);
		addView(mBehind);
		addView(mAbove);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view);
	}

	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view);
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		invalidate();
	}

	public void setTouchModeAbove(int mode) {
		mTouchMode = mode;
	}

	public boolean isMenuShowing() {
		return mOpen == 1f;
	}

	public void showContent() {
		slideTo(0f);
	}

	/**
	 * Past the halfway point this stub toggles shut, even in mid-slide. The library's toggle
	 * instead asks isMenuShowing and then calls showContent or showMenu.
	 */
	public void toggle() {
		slideTo(mOpen > 0.5f ? 0f : 1f);
	}

	private int range() {
		return Math.max(getWidth() - mBehindOffset, 0);
	}

	private void setOpen(float open) {
		mOpen = Math.max(0f, Math.min(1f, open));
		mAbove.setTranslationX(mOpen * range());
		mBehind.setVisibility(mOpen > 0f ? VISIBLE : INVISIBLE);
		invalidate();
	}

	private void slideTo(float target) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		if (getWidth() == 0) {
			setOpen(target);
			return;
		}
		mAnimator = ValueAnimator.ofFloat(mOpen, target);
		mAnimator.setDuration((long) (250 * Math.abs(target - mOpen)));
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				setOpen((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(w - mBehindOffset, 0), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		mAbove.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mBehind.layout(0, 0, mBehind.getMeasuredWidth(), b - t);
		mAbove.layout(0, 0, r - l, b - t);
		setOpen(mOpen);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child == mAbove && mOpen > 0f) {
			int x = (int) mAbove.getTranslationX();
			canvas.drawColor(Color.argb((int) (255 * mFadeDegree * (1f - mOpen)), 0, 0, 0));
			if (mShadow != null && mShadowWidth > 0) {
				mShadow.setBounds(x - mShadowWidth, 0, x, getHeight());
				mShadow.draw(canvas);
			}
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	/** Where a drag may start: anywhere (full screen), near the left edge (margin), or on the open content. */
	private boolean canStart(float x) {
		if (mOpen > 0f) {
			return x >= mAbove.getTranslationX();
		}
		// In margin mode a drag here starts only left of half the behind offset. The library
		// measures its margin from a fixed 48 dp threshold instead.
		return mTouchMode == TOUCHMODE_FULLSCREEN || (mTouchMode == TOUCHMODE_MARGIN && x < mBehindOffset / 2);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownOpen = mOpen;
			mDragging = false;
			return mOpen == 1f && canStart(mDownX);
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
			if (canStart(mDownX) && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
				mDragging = true;
			}
			return mDragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return canStart(ev.getX());
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging && range() > 0) {
				setOpen(mDownOpen + (ev.getX() - mDownX) / range());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			slideTo(!mDragging ? 0f : mOpen > 0.5f ? 1f : 0f);
			mDragging = false;
			return true;
		default:
			return true;
		}
	}
}
