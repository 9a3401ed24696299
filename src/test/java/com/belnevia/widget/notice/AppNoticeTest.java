/*
 * Checks how AppNotice queues notices. The first notice shown for an activity stays up and the
 * next waits. A timed notice hides after its duration, and the queued one then shows. A sticky
 * notice stays until cancelled. Cancelling by activity leaves another activity's notice showing.
 */
package com.belnevia.widget.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppNoticeTest {

	/**
	 * Each notice gets its own TextView with the platform message id, which lets the test find the
	 * shown text in the activity.
	 */
	private AppNotice notice(Activity activity, String text, int duration) {
		TextView view = new TextView(activity);
		view.setId(android.R.id.message);
		return AppNotice.makeText(activity, text, new AppNotice.Style(duration, android.R.color.black), view);
	}

	@Test
	public void noticesShowInTurnAndCancel() {
		Activity first = Robolectric.buildActivity(Activity.class).setup().get();
		Activity second = Robolectric.buildActivity(Activity.class).setup().get();
		AppNotice timed = notice(first, "a", 5000);
		AppNotice sticky = notice(first, "b", AppNotice.LENGTH_STICKY);
		AppNotice other = notice(second, "c", AppNotice.LENGTH_STICKY);
		timed.setAnimation(android.R.anim.fade_in, android.R.anim.fade_out);
		timed.show();
		sticky.show();
		other.show();
		assertTrue(timed.isShowing());
		assertEquals("a", ((TextView) first.findViewById(android.R.id.message)).getText().toString());
		assertFalse(sticky.isShowing());

		// Six seconds outlast the 5000 ms notice, which hides and lets the queued sticky notice
		// show.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertFalse(timed.isShowing());
		assertTrue(sticky.isShowing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(sticky.isShowing());
		// cancelAll with an activity hides only that activity's notices; the form with no argument
		// hides the rest.
		AppNotice.cancelAll(first);
		assertFalse(sticky.isShowing());
		assertTrue(other.isShowing());
		AppNotice.cancelAll();
		assertFalse(other.isShowing());
	}
}
