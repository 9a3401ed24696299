/*
 * A frame layout whose child with id dragLayout can be dragged vertically through ViewDragHelper.
 * onLayout always places that panel at the stored top. The drag callback updates top and asks for
 * a relayout, so the position survives every layout pass. On release, the panel settles either at
 * the padding top (expanded) or fully above it (collapsed). When the settle ends in the collapsed
 * state, the listener is told. setSmoothSlideViewToHead snaps the panel back to 0 for the next
 * showing.
 */
package com.belnevia.widget.views;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.belnevia.widget.R;

/**
 * 顶部的提示栏，可向上拖动收起
 */
public class NoticeLayout extends FrameLayout {
	
    private ViewDragHelper dragHelper;
    private View dragLayout;
    /**
     * Equals this layout's height and is refreshed every layout pass. It serves as the vertical
     * drag range and as the divisor for dragOffset.
     */
    private int dragRange;
    /**
     * The panel's current top in pixels. The drag callback writes it and onLayout reads it.
     */
    private int top;
    /**
     * Equals top divided by dragRange. It is 0 at the top and negative when dragged up, so top
     * -100 in a 500 px layout gives -0.2.
     */
    private float dragOffset;
    /**
     * The target state chosen at release. It is read when dragging goes idle.
     */
    private PanelState panelState = PanelState.EXPANDED;
    private enum PanelState {EXPANDED, COLLAPSED}

    public NoticeLayout(Context context) {
        super(context);
        init(context);
    }

    public NoticeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoticeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        dragHelper = ViewDragHelper.create(this, 1.f, new DragHelperCallback());
        // Sets the minimum fling speed to 400 dp per second in pixels, so a density of 2 gives 800
        // px/s.
        dragHelper.setMinVelocity(density * 400);
    }

    @Override
    protected void onFinishInflate() {
        // The inflated content must contain a view with id dragLayout, since onLayout and the
        // callback use it.
        dragLayout = findViewById(R.id.dragLayout);
    }

    public void setSmoothSlideViewToHead(){
    	panelState = PanelState.EXPANDED;
    	// Not animated; the layout pass requested here places the panel at 0.
    	top = 0;
    	requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	Log.d("NoticeLayout","onMeasure"+widthMeasureSpec+"+"+heightMeasureSpec);
        // Children are measured first so that dragLayout.getMeasuredHeight is ready for onLayout.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);

        int viewWidth = ViewCompat.resolveSizeAndState(maxWidth, widthMeasureSpec, 0);
        int viewHeight = ViewCompat.resolveSizeAndState(maxHeight, heightMeasureSpec, 0);

        setMeasuredDimension(viewWidth, viewHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //拖动范围为父视图的高度
        dragRange = getHeight();
        // Only dragLayout is placed here: full width, its measured height, starting at top.
        dragLayout.layout(0, top, r - l, top + dragLayout.getMeasuredHeight());
    }

    @Override
    public void computeScroll() {
        // Advances the settle started by settleCapturedViewAt and redraws every frame until it
        // finishes.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting lets a drag that starts over the panel's own children be taken over by the
        // helper.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout.
        return true;
    }
    
    //滑动监听
    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the panel can be captured.
            return child == dragLayout;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Stores the new top before the relayout; otherwise onLayout would snap the panel back
            // to the old top.
            NoticeLayout.this.top = top;
            dragOffset = (float) top / dragRange;
            Log.i("NoticeLayout", "onViewPositionChanged:left:" + left +",top:"+top+",dx:"+dx+",dy:"+dy+",dragOffset:"+dragOffset);
            requestLayout();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Only downward movement is capped, at height minus panel height minus its bottom
            // padding. A 500 px layout with a 120 px panel and 10 px padding stops at 370. Upward
            // movement is not limited.
            int bottomBound = getHeight() - dragLayout.getHeight() - dragLayout.getPaddingBottom();
            return Math.min(top, bottomBound);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            Log.i("NoticeLayout", "onViewReleased:xvel:" + xvel +",yvel:"+yvel+ ",dragOffset:"+dragOffset);

            // The collapsed target puts the panel fully above the padding top, so padding 0 and a
            // 120 px panel give -120.
            int top = getPaddingTop()-dragLayout.getHeight();

            panelState = PanelState.COLLAPSED;
            // Any downward fling expands the panel. A release at rest expands it only if it was
            // dragged up by less than a fifth of the height: in a 500 px layout, top -90 (-0.18)
            // expands and -110 (-0.22) collapses. Any upward fling collapses.
            if (yvel > 0 || (yvel == 0 && dragOffset > -0.2f)) {
                panelState = PanelState.EXPANDED;
                top = getPaddingTop();
            }

            // The panel keeps its horizontal position while computeScroll drives the animation.
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top);
            postInvalidate();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A nonzero range lets the helper treat vertical drags as captures.
            return dragRange;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            Log.d("NoticeLayout", "onViewDragStateChanged:" + state );

            // Fires only once the settle ends collapsed. Releases that end expanded raise no
            // callback.
            if(state == ViewDragHelper.STATE_IDLE && panelSlideListener != null && panelState == PanelState.COLLAPSED){
                panelSlideListener.onPanelCollapsed();
            }
            super.onViewDragStateChanged(state);
        }
    }
    
    /**
     * Stays null until it is set, and then no collapse is reported.
     */
    private PanelSlideListener panelSlideListener ;

	public void setPanelSlideListener(PanelSlideListener panelSlideListener) {
		this.panelSlideListener = panelSlideListener;
	}
	
	public interface PanelSlideListener{
    	void onPanelCollapsed();
    }


}
