/*
 * Exercises the in-app notices that the OAuth screen and MainActivity show when the app broadcasts
 * comment, question and paper-plane events. Each helper sends a broadcast limited to the app's
 * package and drains the main looper so the receivers and popups run. It then taps the notice and
 * reads the next started activity from the shadow. Both tests run the same helpers against their
 * screen. The first also checks that acceptCommentShowDisable keeps a later comment from showing
 * its popup.
 */
package com.belnevia.seu.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnevia.qac.ui.activities.QacSplashActivity;
import com.belnevia.seu.R;
import com.belnevia.seu.activity.activities.DynamicDetailsForListActivity;
import com.belnevia.seu.activity.anim.FlyContainer;
import com.belnevia.seu.activity.friends.paperplane.ArrivePaperPlaneActivity;
import com.belnevia.seu.activity.group.GroupDetailActivity;
import com.belnevia.seu.activity.main.ChatTestSupport;
import com.belnevia.seu.activity.main.MainActivity;
import com.belnevia.seu.activity.movement.MovementDetailActivity;
import com.belnevia.seu.activity.selected.SelectedTopicActivity;
import com.belnevia.widget.views.NoticeView;
import com.tencent.weibo.OAuthV2ImplicitGrantActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app notices of the base screens: comment popups, the paper plane and the Q&A notices. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

	/**
	 * Sets the package so only this app receives the broadcast, then idles the main looper so it
	 * is delivered before the caller asserts.
	 */
	private static void send(Activity a, Intent i) {
		a.sendBroadcast(i.setPackage(a.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds a comment notice of the given type whose id and sender name embed the type, so type 6
	 * gives id6 and n6 and each case can be told apart.
	 */
	private static Intent comment(int type) {
		return new Intent("seuorgandroid.intent.action.REQUEST_COMMENT_RESULT_ACTION").putExtra("type", type)
				.putExtra("id", "id" + type).putExtra("msg", "m").putExtra("nameUser", "n" + type);
	}

	/** Taps the popup of a comment notice of each type, which names its sender: it opens the screen of that type with its id. */
	private static void commentPopups(Activity a) {
		// Each row holds the type, the screen the tap must open and the extra that carries the id.
		// Types 1, 5, 9 and 14 open post details, while 10 to 12 open circle details.
		Object[][] cases = { { 1, DynamicDetailsForListActivity.class, "idPost" }, { 5, DynamicDetailsForListActivity.class, "idPost" },
				{ 6, MovementDetailActivity.class, "idActivity" }, { 7, SelectedTopicActivity.class, "idSubject" },
				{ 9, DynamicDetailsForListActivity.class, "idPost" }, { 10, GroupDetailActivity.class, "idCircle" },
				{ 11, GroupDetailActivity.class, "idCircle" }, { 12, GroupDetailActivity.class, "idCircle" },
				{ 14, DynamicDetailsForListActivity.class, "idPost" } };
		for (Object[] c : cases) {
			send(a, comment((Integer) c[0]));
			// Checks that the popup names this case's sender before it is tapped.
			assertEquals("n" + c[0], ((TextView) NoticeView.getInstance(a).getView().findViewById(R.id.notice_user_name_text)).getText().toString());
			NoticeView.getInstance(a).getView().findViewById(R.id.dragLayout).performClick();
			// Idles the looper after the tap so anything the tap posted runs before the started
			// activity is read.
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(((Class<?>) c[1]).getName(), next.getComponent().getClassName());
			assertEquals("id" + c[0], next.getStringExtra((String) c[2]));
		}
	}

	/** The plane flies in a popup; 3 s later the arrived plane shows, and a tap on it opens it. */
	private static void paperPlane(Activity a) throws Exception {
		// The paper-fly broadcast carries no extras. The first popup holds the flying plane as the
		// single child of the FlyContainer.
		send(a, new Intent("seuorgandroid.intent.action.REQUEST_PAPERFLY_RESULT_ACTION"));
		PopupWindow fly = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(1, ((FlyContainer) fly.getContentView().findViewById(R.id.fly_paper_plane)).getChildCount());
		// Polls until the latest popup is no longer the flying one; that newer popup is the
		// arrived plane.
		ChatTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != fly);
		PopupWindow arrived = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		arrived.getContentView().findViewById(R.id.paperflylanded).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ArrivePaperPlaneActivity.class.getName(), next.getComponent().getClassName());
		// The arrived-plane screen must be opened with isOptionDB true, and both popups must be
		// closed afterwards.
		assertTrue(next.getBooleanExtra("isOptionDB", false));
		assertTrue(!fly.isShowing() && !arrived.isShowing());
	}

	/** A help request shows a notice whose OK opens the qa/ok link, then the question (the last started comes first). */
	private static void questionRemind(Activity a) {
		// ourl is the question link the notice's positive button later opens.
		send(a, new Intent("android.intent.action.ACTION_QUESTION_REMIND").putExtra("ourl", "snc://belnevia.com/qa/q7")
				.putExtra("nameUser", "n").putExtra("message", "help").putExtra("codeSex", "1"));
		a.findViewById(R.id.qac_notice_positive_button).performClick();
		// The first activity read back is QacSplashActivity with the question link; the next is
		// the fixed qa/ok link.
		Intent question = shadowOf(a).getNextStartedActivity();
		assertEquals(QacSplashActivity.class.getName(), question.getComponent().getClassName());
		assertEquals("snc://belnevia.com/qa/q7", question.getDataString());
		assertEquals("snc://belnevia.com/qa/ok", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void umActivityNotices() throws Exception {
		// Runs the shared helpers on the OAuth screen. Each helper pops the started activities it
		// causes, so none carry over to the next step.
		OAuthV2ImplicitGrantActivity a = Robolectric.buildActivity(OAuthV2ImplicitGrantActivity.class).setup().get();
		commentPopups(a);
		questionRemind(a);
		// A reply notice is opened by tapping its drag layout rather than a button, and it starts
		// its ourl link.
		send(a, new Intent("android.intent.action.ACTION_QUESTION_REPLY").putExtra("ourl", "snc://belnevia.com/qa/q8")
				.putExtra("nameUser", "n").putExtra("message", "answered"));
		NoticeView.getInstance(a).getView().findViewById(R.id.dragLayout).performClick();
		assertEquals("snc://belnevia.com/qa/q8", shadowOf(a).getNextStartedActivity().getDataString());
		// Called before paperPlane, which still expects both the flying and the arrived popup to
		// appear.
		a.acceptPaperFlyArrivedShowDisable();
		paperPlane(a);
		// The open notice is dismissed first, so the check below sees only whether the new comment
		// shows the popup again.
		NoticeView.getInstance(a).dismiss();
		a.acceptCommentShowDisable();
		send(a, comment(6));
		// After acceptCommentShowDisable, a comment broadcast leaves the popup hidden.
		assertTrue(!NoticeView.getInstance(a).getPopupWindow().isShowing());
	}

	@Test
	public void slidingScreenNotices() throws Exception {
		new ChatTestSupport();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		commentPopups(main);
		questionRemind(main);
		// The reply notice has no buttons and still spans the screen.
		send(main, new Intent("android.intent.action.ACTION_QUESTION_REPLY").putExtra("ourl", "snc://belnevia.com/qa/q9")
				.putExtra("nameUser", "n").putExtra("message", "answered"));
		// Fifty milliseconds of looper time let the reply notice lay out, so the widths compared
		// below are real.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		View content = (View) main.findViewById(R.id.qac_notice_buttons).getParent();
		// The view holding the button row must be exactly as wide as its parent.
		assertEquals(((View) content.getParent()).getWidth(), content.getWidth());
		main.acceptPaperFlyArrivedShowDisable();
		paperPlane(main);
	}
}
