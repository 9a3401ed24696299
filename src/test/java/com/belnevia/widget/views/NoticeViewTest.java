/*
 * Checks NoticeLayout's drag handling, both inside NoticeView's popup and on its own in an
 * activity. A short slow drag upward keeps the popup showing, and a long fast one closes it. The
 * panel is at the top again when shown anew or after setSmoothSlideViewToHead. The drag helper
 * feeds made-up touch events and then steps the scroll by hand.
 */
package com.belnevia.widget.views;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belnevia.widget.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeViewTest {

	/** Drags the panel by dy over the given time and lets it settle. */
	private void drag(NoticeLayout layout, int dy, long millis) {
		long t = SystemClock.uptimeMillis();
		// Every event is placed on the layout's centre column, starting at mid-height.
		float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Four moves of a quarter each, timed evenly over millis, so a smaller millis gives a
		// faster flick. For example, dy of -50 over 100 ms gives offsets -12, -25, -37 and -50 at
		// 25 ms steps.
		for (int i = 1; i <= 4; i++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + millis * i / 4, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, x, y + dy, 0));
		// Two seconds of virtual time in 20 ms steps, calling computeScroll each step so the
		// settle animation moves on without a drawing pass.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			layout.computeScroll();
		}
	}

	@Test
	public void draggingThePanelUpClosesThePopup() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NoticeView notice = NoticeView.getInstance(activity);
		notice.show(activity.getWindow().getDecorView(), 0);
		shadowOf(Looper.getMainLooper()).idle();
		NoticeLayout layout = (NoticeLayout) notice.getView().findViewById(R.id.noticeLayout);
		View panel = layout.findViewById(R.id.dragLayout);
		assertTrue(notice.getPopupWindow().isShowing());
		assertTrue(panel.getHeight() > 0);

		// A slow drag of a tenth of the height snaps back and keeps the popup.
		drag(layout, -panel.getHeight() / 10, 2000);
		assertTrue(notice.getPopupWindow().isShowing());

		// Half the height in 100 ms is far and fast enough to close the popup.
		drag(layout, -panel.getHeight() / 2, 100);
		assertFalse(notice.getPopupWindow().isShowing());

		// Shown again, the panel is back in place.
		notice.show(activity.getWindow().getDecorView(), 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(notice.getPopupWindow().isShowing());
		// The panel is at the top again, so the earlier drag leaves no offset.
		assertTrue(panel.getTop() == 0);
		notice.dismiss();
	}

	@Test
	public void aCollapsedPanelPutBackInPlace_isLaidOutAtTheTop() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.comment_notice_activity);
		shadowOf(Looper.getMainLooper()).idle();
		NoticeLayout layout = (NoticeLayout) activity.findViewById(R.id.noticeLayout);
		View panel = layout.findViewById(R.id.dragLayout);
		drag(layout, -panel.getHeight() / 2, 100);
		// Outside the popup, the same drag takes the panel's bottom edge to the top of the layout
		// or above it.
		assertTrue(panel.getBottom() <= 0);

		// setSmoothSlideViewToHead brings the panel back to the top after one looper pass.
		layout.setSmoothSlideViewToHead();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(panel.getTop() == 0);
	}
}
