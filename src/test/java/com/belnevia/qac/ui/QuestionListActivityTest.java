/*
 * Robolectric tests for the question list screen and the link router. Each test arranges accounts,
 * questions and answers through the Qac helper, builds the list activity and then inspects the
 * pull-to-refresh lists inside the pager's fragments. The helpers find a tab's list through the
 * "android:switcher:" fragment tag format of the support FragmentPagerAdapter. They map a question
 * id to an adapter row and fire the library's pull-up callback through reflection. Started
 * activities are read from the shadow's next started intent, and toasts from ShadowToast.
 */
package com.belnevia.qac.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belnevia.qac.R;
import com.belnevia.qac.logic.DataParsingAdapter;
import com.belnevia.qac.ui.activities.BaseActivity;
import com.belnevia.qac.ui.activities.QacQuestionActivity;
import com.belnevia.qac.ui.activities.QacSplashActivity;
import com.belnevia.qac.ui.activities.QuestionDetailActivity;
import com.belnevia.qac.ui.activities.QuestionListActivity;
import com.belnevia.qac.ui.adapter.QuestionListAdapter;
import com.belnevia.widget.views.NoticeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuestionListActivityTest {
	/**
	 * Set by open() or by the recreation test; the list helpers read their fragments from it.
	 */
	private QuestionListActivity activity;

	@Before
	public void setUp() throws Exception {
		// Each test begins from Qac.setUp with the account that later Qac.as calls switch back to.
		Qac.setUp("student1");
	}

	private void open() throws Exception {
		// setup() takes the activity through create, start and resume, so the pager and its
		// fragments exist; Qac.idle follows so queued work runs before the test looks at the
		// lists.
		activity = Robolectric.buildActivity(QuestionListActivity.class).setup().get();
		Qac.idle();
	}

	/** The pull-to-refresh list of tab 0 (latest) or 1 (resolved). */
	private PullToRefreshListView list(int tab) {
		// The tag is "android:switcher:" plus the pager id plus the tab index, so tab 1 gives
		// "android:switcher:<pager id>:1"; the page's fragment must already have been created for
		// getView to be reached.
		View page = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView();
		return (PullToRefreshListView) page.findViewById(R.id.listview);
	}

	private static int indexOf(PullToRefreshListView list, long id) {
		// The cast needs the ListView to hold header or footer views, since only then does
		// ListView wrap its adapter in a HeaderViewListAdapter; the wrapped adapter's positions
		// exclude those extra rows.
		QuestionListAdapter adapter = (QuestionListAdapter) ((android.widget.HeaderViewListAdapter) list
				.getRefreshableView().getAdapter()).getWrappedAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).questionId == id) {
				return i;
			}
		}
		// -1 means the question is not listed; callers test both for it and for a result of at
		// least zero.
		return -1;
	}

	@SuppressWarnings("unchecked")
	private static void pullUp(PullToRefreshListView list) throws Exception {
		// Reads the library's private OnRefreshListener2 and calls onPullUpToRefresh itself, which
		// runs the screen's load-more path without simulating a drag; the cast is unchecked
		// because the field's generic type is erased.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list)).onPullUpToRefresh(list);
	}

	@Test
	public void latestTab_listsQuestions_rowOpensDetail_avatarTheUser_titleTheAskScreen() throws Exception {
		// Another account asks, so the avatar on the row must lead to that account and not to the
		// signed-in one.
		Qac.as("student2");
		final long id = Qac.ask("where can I print at night?");
		Qac.as("student1");
		open();
		// The pager has two pages, latest at index 0 and resolved at index 1.
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
		assertTrue(Qac.until(() -> indexOf(list(0), id) >= 0));

		ListView rows = list(0).getRefreshableView();
		// Adapter indices skip header rows while performItemClick takes ListView positions, so the
		// header count is added; with one header, adapter index 0 becomes position 1.
		int position = indexOf(list(0), id) + rows.getHeaderViewsCount();
		rows.performItemClick(null, position, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, detail.getLongExtra("QuestionDetailActivity:QuestionId", 0));

		// The ListView's own adapter is the wrapping one, so it takes the same header-inclusive
		// position as the click above.
		View row = rows.getAdapter().getView(position, null, rows);
		row.findViewById(R.id.qac_iv_user_head).performClick();
		Intent user = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.intent.action.USER_DETAIL", user.getAction());
		assertEquals(activity.getPackageName(), user.getPackage());
		// The extra carries the asker's code, that of student2 who asked at the start.
		assertEquals(Qac.server.accounts.get("student2").code(), user.getStringExtra("codeUser"));

		// The title bar's action opens the ask screen.
		activity.findViewById(R.id.action_go_wrapper).performClick();
		assertEquals(QacQuestionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void resolvedTab_listsOnlySolvedQuestions() throws Exception {
		// Both questions belong to student1; only the second gets an answer, from student2, and
		// then an accepted reply.
		final long open = Qac.ask("an open question");
		final long solved = Qac.ask("a solved question");
		Qac.as("student2");
		Qac.answer(solved, "here is how");
		Qac.as("student1");
		// The reply id comes from the post detail as parsed by DataParsingAdapter; the first
		// answer is the only one posted.
		long reply = DataParsingAdapter.obtainQaTPostDetail(Qac.call("getPostDetail", "id", solved))
				.getAnswers().get(0).replyId;
		// Accepting is done as student1, the asker of the question.
		Qac.call("acceptReply", "replyId", reply);
		open();
		// Once the solved question appears in the resolved tab, the open one must be missing from
		// it yet present in the latest tab.
		assertTrue(Qac.until(() -> indexOf(list(1), solved) >= 0));
		assertEquals(-1, indexOf(list(1), open));
		assertTrue(indexOf(list(0), open) >= 0);
	}

	@Test
	public void loadMore_atTheEnd_saysSoAndStopsPullingUp() throws Exception {
		Qac.ask("at least one question");
		open();
		PullToRefreshListView list = list(0);
		// BOTH lets the list refresh from the top and load more from the bottom.
		assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
		// Pulls at most 50 times; each pull waits until the mode leaves BOTH or the row count
		// changes, and the loop ends once the mode has changed.
		for (int i = 0; i < 50 && list.getMode() == PullToRefreshBase.Mode.BOTH; i++) {
			final int shown = list.getRefreshableView().getCount();
			pullUp(list);
			Qac.until(() -> list.getMode() != PullToRefreshBase.Mode.BOTH || list.getRefreshableView().getCount() != shown);
		}
		// At the end of the data the list allows only refreshing from the top and the screen shows
		// the no-more reminder.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
		assertEquals(activity.getString(R.string.qac_no_more_reminder), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reselectingTheTab_afterRecreation_reloadsTheRestoredList() throws Exception {
		// The controller is kept so the same activity can be recreated, restoring its fragments
		// from saved state.
		ActivityController<QuestionListActivity> controller = Robolectric.buildActivity(QuestionListActivity.class).setup();
		Qac.idle();
		activity = controller.recreate().get();
		Qac.idle();
		// The question is asked after recreation, so only a reload of the restored list can show
		// it; the click that follows goes to the first tab in the indicator.
		final long id = Qac.ask("asked after the rotation");
		((ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(0).performClick();
		assertTrue(Qac.until(() -> indexOf(list(0), id) >= 0));
	}

	@Test
	public void refreshBroadcast_bringsInNewQuestions() throws Exception {
		Qac.ask("first question");
		open();
		// The ListView adapter's count includes header rows, and this wait's result is not
		// asserted.
		Qac.until(() -> list(0).getRefreshableView().getAdapter().getCount() > 1);
		Qac.as("student2");
		final long id = Qac.ask("a question asked later");
		Qac.as("student1");
		// Before the broadcast the list still holds the earlier load only.
		assertEquals(-1, indexOf(list(0), id));
		// This refresh action is expected to reload the latest tab as well.
		activity.sendBroadcast(new Intent("com.belnevia.qac.ACTION_REFRESH_RESOLVED"));
		assertTrue(Qac.until(() -> indexOf(list(0), id) >= 0));
	}

	@Test
	public void notices_remindAndReplyBroadcastsShowNoticesThatOpenTheirLinks() throws Exception {
		open();
		// The remind broadcast carries the link, a sender name, a message and a sex code as
		// extras.
		Intent remind = new Intent("android.intent.action.ACTION_QUESTION_REMIND");
		remind.putExtra("ourl", "snc://belnevia.com/qa/77");
		remind.putExtra("nameUser", "HanMeimei");
		remind.putExtra("message", "can you help?");
		remind.putExtra("codeSex", "2");
		activity.sendBroadcast(remind);
		Qac.idle();
		View decor = activity.getWindow().getDecorView();
		// The notice is added to the activity's decor view, so its button is looked up there.
		decor.findViewById(R.id.qac_notice_positive_button).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(QacSplashActivity.class.getName(), next.getComponent().getClassName());
		// The link reaches the router as the started intent's data.
		assertEquals(Uri.parse("snc://belnevia.com/qa/77"), next.getData());
		Qac.idle();
		// After the click and idle the notice is gone from the window.
		assertNull(decor.findViewById(R.id.qac_notice_positive_button));

		// NoticeView keeps a static instance that is shared across the process; it is cleared here
		// before the reply notice and again at the end.
		Field shared = NoticeView.class.getDeclaredField("instance");
		shared.setAccessible(true);
		shared.set(null, null);
		activity.sendBroadcast(new Intent("android.intent.action.ACTION_QUESTION_REPLY")
				.putExtra("ourl", "snc://belnevia.com/qa/78").putExtra("message", "answered"));
		Qac.idle();
		NoticeView popup = NoticeView.getInstance(activity);
		assertTrue(popup.getPopupWindow().isShowing());
		// Tapping the popup's drag layout opens its link and hides the popup.
		popup.getView().findViewById(R.id.dragLayout).performClick();
		assertEquals(Uri.parse("snc://belnevia.com/qa/78"), shadowOf(activity).getNextStartedActivity().getData());
		assertFalse(popup.getPopupWindow().isShowing());
		// the popup is process-wide and its 8 s timer outlives this test: leave neither behind
		Field timer = BaseActivity.class.getDeclaredField("timer");
		timer.setAccessible(true);
		((java.util.Timer) timer.get(activity)).cancel();
		shared.set(null, null);
	}

	/** Opens the router with the link and returns what it started; it always finishes. */
	private Intent route(String link) {
		// Without a link the intent has no data, which the router treats as its own case.
		Intent intent = new Intent(Qac.app(), QacSplashActivity.class);
		if (link != null) {
			intent.setData(Uri.parse(link));
		}
		QacSplashActivity splash = Robolectric.buildActivity(QacSplashActivity.class, intent).create().get();
		// The router finishes during create, so only create() is driven.
		assertTrue(splash.isFinishing());
		// Null when the router started nothing.
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void routesTheQaLinks() throws Exception {
		// No link opens the ask screen, "/qa" the list, "/qa/new" the ask screen and "/qa/42" the
		// detail of question 42; "/qa/ok" and "/qa/cancel" start nothing and the bare host opens
		// the list.
		assertEquals(QacQuestionActivity.class.getName(), route(null).getComponent().getClassName());
		assertEquals(QuestionListActivity.class.getName(), route("snc://belnevia.com/qa").getComponent().getClassName());
		assertEquals(QacQuestionActivity.class.getName(), route("snc://belnevia.com/qa/new").getComponent().getClassName());
		Intent detail = route("snc://belnevia.com/qa/42");
		assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(42L, detail.getLongExtra("QuestionDetailActivity:QuestionId", 0));
		assertNull(route("snc://belnevia.com/qa/ok"));
		assertNull(route("snc://belnevia.com/qa/cancel"));
		assertEquals(QuestionListActivity.class.getName(), route("snc://belnevia.com").getComponent().getClassName());
		// A VIEW intent for a question link resolves through the manifest to the router activity.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("snc://belnevia.com/qa/42"));
		assertEquals(QacSplashActivity.class.getName(),
				Qac.app().getPackageManager().resolveActivity(view, 0).activityInfo.name);
		Qac.idle();
	}
}
