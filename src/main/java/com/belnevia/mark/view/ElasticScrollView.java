/*
 * Adds pull-to-refresh to a ScrollView. At the top of the content, onInterceptTouchEvent takes a
 * downward drag away from the children, and onTouchEvent shifts the first child down by half the
 * drag. On release, a shift of at least 60dp calls the listener once and holds the child at that
 * offset; a smaller shift springs back. mRefreshing blocks further pulls until onRefreshComplete
 * clears it.
 */
package com.belnevia.mark.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * A ScrollView whose content can be pulled down at the top; let go far enough, it asks for a refresh
 * and stays pulled until onRefreshComplete().
 */
public class ElasticScrollView extends ScrollView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener mOnRefreshListener;
    private float mStartY;
    private boolean mRefreshing;
    /**
     * This is 60dp in pixels. At density 3 it is 180 px, which takes a 360 px drag because the
     * child moves half as far as the finger.
     */
    private final int mThreshold;
    private final int mTouchSlop;

    public ElasticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        getChildAt(0).setTranslationY(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mStartY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && getScrollY() == 0 && ev.getY() - mStartY > mTouchSlop) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = getChildAt(0);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (getScrollY() != 0) {
                    // While the view is still scrolled, the start point follows the finger, so the
                    // pull counts only the drag made after reaching the top.
                    mStartY = ev.getY();
                } else if (ev.getY() > mStartY && !mRefreshing) {
                    // The content moves half as far as the finger.
                    child.setTranslationY((ev.getY() - mStartY) / 2);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mRefreshing && child.getTranslationY() >= mThreshold) {
                    mRefreshing = true;
                    child.setTranslationY(mThreshold);
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onRefresh();
                    }
                    return true;
                } else if (!mRefreshing) {
                    child.setTranslationY(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
