/*
 * Checks how ExceptionUtils.processException turns an error code and the server's message into a
 * reaction. Some codes map to the app's own strings, and session codes also broadcast a session
 * failure. One code starts the CONSUMMATE action in this package without a toast, and any other
 * code shows the server's message unchanged.
 */
package com.belnevia.qac.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belnevia.qac.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExceptionUtilsTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private String toast(int code, String msg) {
		ExceptionUtils.processException(activity, code, msg);
		// String.valueOf gives "null" when no toast has been shown, so comparisons stay on
		// strings.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void knownCodesShowTheirOwnText_othersTheServersMessage() {
		assertEquals(activity.getString(R.string.qac_exception_network_error), toast(-1, null));
		assertEquals(activity.getString(R.string.qac_exception_question_content), toast(3804, "x"));
		assertEquals(activity.getString(R.string.qac_exception_question_container), toast(3805, "x"));
		assertEquals(activity.getString(R.string.qac_exception_sensitive_word), toast(3814, "x"));
		assertEquals("only the owner", toast(1, "only the owner"));
	}

	@Test
	public void sessionCodes_broadcastSessionFailed() {
		for (int code : new int[] {202, 205, 216}) {
			// Cleared on each round so index 0 holds the broadcast sent for this code.
			shadowOf(activity.getApplication()).clearBroadcastIntents();
			assertEquals(activity.getString(R.string.qac_exception_session_failed), toast(code, "x"));
			Intent sent = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
			assertEquals("android.intent.action.SESSION_FAILED", sent.getAction());
		}
	}

	@Test
	public void profileIncomplete_opensConsummateInThisApp() {
		ExceptionUtils.processException(activity, 3812, "x");
		Intent i = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.intent.action.CONSUMMATE", i.getAction());
		assertEquals(activity.getPackageName(), i.getPackage());
		// No toast means either none was shown or its text is empty.
		assertTrue(ShadowToast.getTextOfLatestToast() == null || ShadowToast.getTextOfLatestToast().length() == 0);
	}
}
