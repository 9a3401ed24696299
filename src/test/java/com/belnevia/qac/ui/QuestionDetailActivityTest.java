/*
 * Tests the question detail screen against the stub server: how a question and its answers are
 * shown, the result from the answer screen, a missing question, accepting, liking and opening
 * photos. open builds the screen for a post id and waits until the list holds at least one row
 * besides its headers and footers. answer(i) builds a fresh view for the i-th answer row from the
 * adapter. Accounts are switched with Qac.as so that questions and answers come from different
 * users.
 */
package com.belnevia.qac.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.qac.R;
import com.belnevia.qac.logic.DataParsingAdapter;
import com.belnevia.qac.ui.activities.QacQuestionActivity;
import com.belnevia.qac.ui.activities.QuestionDetailActivity;
import com.belnevia.scc.api.center.open.qa.TBoardFile;
import com.belnevia.scc.api.center.open.qa.TBoardFileType;
import com.belnevia.scc.api.center.open.qa.TPost;
import com.belnevia.scc.api.center.open.qa.TPostDataOptions;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrifen.service.gallery.GalleryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuestionDetailActivityTest {
	private QuestionDetailActivity activity;

	@Before
	public void setUp() throws Exception {
		Qac.setUp("student1");
	}

	/**
	 * The wait needs at least one answer row, so a post without answers makes open fail its
	 * assertion.
	 */
	private void open(long id) throws Exception {
		Intent intent = new Intent(Qac.app(), QuestionDetailActivity.class);
		intent.putExtra("QuestionDetailActivity:QuestionId", id);
		activity = Robolectric.buildActivity(QuestionDetailActivity.class, intent).setup().get();
		assertTrue(Qac.until(() -> rows().getCount() > rows().getHeaderViewsCount() + rows().getFooterViewsCount()));
	}

	private ListView rows() {
		return ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
	}

	/** The answer row at position i (0 = newest shown). */
	private View answer(int i) {
		// Answer rows start after the list's header views, so the header count is added to the
		// answer index.
		int position = rows().getHeaderViewsCount() + i;
		return rows().getAdapter().getView(position, null, rows());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void detail_showsQuestionAndAnswers_answerScreenResultReloadsAndShowsThePoints() throws Exception {
		long id = Qac.ask("which canteen opens first?");
		Qac.as("student2");
		// student2 answers, so student1 then views his own question with one answer from someone
		// else.
		Qac.answer(id, "the north one");
		Qac.as("student1");
		open(id);
		assertEquals("which canteen opens first?", text(activity.getWindow().getDecorView(), R.id.qac_tv_item_message));
		assertEquals("the north one", text(answer(0), R.id.qac_tv_item_message));
		assertEquals(activity.getString(R.string.qac_shortcut_complement),
				text(activity.getWindow().getDecorView(), R.id.qac_question_detail_bottom_bar_text));

		activity.findViewById(R.id.qac_question_detail_bottom_bar).performClick();
		// The bottom bar opens the question screen for a result in answer mode, with this post's
		// id.
		Intent compose = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(QacQuestionActivity.class.getName(), compose.getComponent().getClassName());
		assertEquals("answer", compose.getStringExtra("flag"));
		assertEquals(id, compose.getLongExtra("answer_id", 0));

		// A second answer is created directly. RESULT_OK with 2 points must then reload the list
		// to two answers and show the points toast, formatted with 2.
		Qac.answer(id, "a note of my own");
		shadowOf(activity).receiveResult(compose, Activity.RESULT_OK, new Intent().putExtra("Point", 2));
		assertTrue(Qac.until(() -> rows().getCount() - rows().getHeaderViewsCount() - rows().getFooterViewsCount() == 2));
		TextView toast = (TextView) activity.findViewById(R.id.qac_tv_toast);
		assertEquals(View.VISIBLE, toast.getVisibility());
		assertEquals(activity.getString(R.string.qac_toast_lighting_answer, 2), toast.getText().toString());
	}

	@Test
	public void missingQuestion_avatarTapDoesNothing_andAFailedPullUpSaysWhy() throws Exception {
		Intent intent = new Intent(Qac.app(), QuestionDetailActivity.class);
		// No post has id -1, so loading fails and the screen shows its missing-question toast.
		intent.putExtra("QuestionDetailActivity:QuestionId", -1L);
		activity = Robolectric.buildActivity(QuestionDetailActivity.class, intent).setup().get();
		String missing = activity.getString(R.string.qac_exception_question_container);
		assertTrue(Qac.until(() -> missing.equals(ShadowToast.getTextOfLatestToast())));
		activity.findViewById(R.id.qac_iv_user_head).performClick();
		// With no question loaded, tapping the avatar starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The toast is reset first, so the next wait passes only on a new toast from the failed
		// pull-up.
		ShadowToast.reset();
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.listview);
		activity.onPullUpToRefresh(list);
		assertTrue(Qac.until(() -> missing.equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void accept_isOfferedOnOnesOwnQuestionOnly_andMovesTheAnswerToTheTop() throws Exception {
		long mine = Qac.ask("my question");
		Qac.as("student2");
		long theirs = Qac.ask("her question");
		Qac.answer(mine, "first answer");
		Qac.answer(mine, "second answer");
		Qac.answer(theirs, "her own note");
		Qac.as("student1");

		open(theirs);
		// On student2's question, the accept button is hidden on her answer row for student1.
		assertEquals(View.GONE, answer(0).findViewById(R.id.qac_btn_accept).getVisibility());

		open(mine);
		// Answers are listed newest first, so index 1 is "first answer".
		View older = answer(1);
		assertEquals("first answer", text(older, R.id.qac_tv_item_message));
		assertEquals(View.VISIBLE, older.findViewById(R.id.qac_btn_accept).getVisibility());
		older.findViewById(R.id.qac_btn_accept).performClick();
		Qac.idle();
		// The tap opens a confirming dialog; accepting is sent only after its positive button is
		// pressed.
		ShadowDialog.getLatestDialog().findViewById(com.belnevia.widget.R.id.common_widget_dialog_positiveButton).performClick();
		// Once accepted, the answer moves to the top with its accepted mark showing and its accept
		// button hidden, and the server records the question as resolved.
		assertTrue(Qac.until(() -> "first answer".equals(text(answer(0), R.id.qac_tv_item_message))));
		assertEquals(View.VISIBLE, answer(0).findViewById(R.id.qac_iv_answer_accepted).getVisibility());
		assertEquals(View.GONE, answer(0).findViewById(R.id.qac_btn_accept).getVisibility());
		assertTrue(DataParsingAdapter.obtainQaTPostDetail(Qac.call("getPostDetail", "id", mine)).getQuestion().isResolved);
	}

	@Test
	public void like_togglesTheCountAndAsksTheListsToRefresh() throws Exception {
		long id = Qac.ask("like me");
		Qac.as("student2");
		Qac.answer(id, "an answer worth a like");
		Qac.as("student1");
		open(id);
		// The row view is held and checked again after each tap, so the like count must be updated
		// in this same view.
		final View row = answer(0);
		row.findViewById(R.id.qac_btn_fav).performClick();
		assertTrue(Qac.until(() -> "1".equals(text(row, R.id.qac_tv_fav_num))));
		List<Intent> sent = shadowOf(Qac.app()).getBroadcastIntents();
		// After a like, the last broadcast sent asks the resolved lists to refresh.
		assertEquals("com.belnevia.qac.ACTION_REFRESH_RESOLVED", sent.get(sent.size() - 1).getAction());
		row.findViewById(R.id.qac_btn_fav).performClick();
		assertTrue(Qac.until(() -> "0".equals(text(row, R.id.qac_tv_fav_num))));
	}

	@Test
	public void photos_openTheGalleryAtTheOneBasedIndex() throws Exception {
		List<TBoardFile> files = new ArrayList<TBoardFile>();
		for (int i = 0; i < 2; i++) {
			TBoardFile file = new TBoardFile();
			file.setFileId(Qac.upload("post-img"));
			file.setType(TBoardFileType.IMAGE);
			files.add(file);
		}
		TPost post = new TPost();
		post.setBody("two photos");
		post.setFiles(files);
		long id = DataParsingAdapter.getCreatePost(Qac.call("createPost", "post", post, "dataOptions", new TPostDataOptions())).getId();
		Intent intent = new Intent(Qac.app(), QuestionDetailActivity.class);
		intent.putExtra("QuestionDetailActivity:QuestionId", id);
		activity = Robolectric.buildActivity(QuestionDetailActivity.class, intent).setup().get();
		final LinearLayout photos = (LinearLayout) activity.findViewById(R.id.qac_question_detail_photo_views);
		assertTrue(Qac.until(() -> photos.getChildCount() == 2));
		// Tapping the second of the two photos sends Index 2, a one-based index; the gallery then
		// shows pager item 1, which is zero-based.
		photos.getChildAt(1).performClick();
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.intent.action.GALLERY", gallery.getAction());
		assertEquals(2, gallery.getIntExtra("Index", 0));
		assertEquals(2, gallery.getStringArrayListExtra("urlList").size());

		GalleryActivity screen = Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get();
		ViewPager pager = (ViewPager) screen.findViewById(com.solrifen.service.R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}
}
