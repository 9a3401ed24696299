/*
 * Tests the question screen in both its ask and answer modes, the tag picker, the push screen and
 * three custom views, all against the stub server through Qac. Screens are built with Robolectric.
 * Qac.until then idles the main looper while background HTTP runs. Results are read from started
 * intents, toasts, dialogs and the activity result, and a post is often fetched back with
 * getPostDetail to check what the server stored. Several tests reach private fields by reflection:
 * mFiles to hold off an upload, option3 to see a reply arrive, and mHandlerThread and timer to
 * check shutdown. openTags must run before tag and tap, because it sets grid.
 */
package com.belnevia.qac.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.qac.R;
import com.belnevia.qac.beans.QuestionItemBean;
import com.belnevia.qac.beans.TagBean;
import com.belnevia.qac.logic.DataParsingAdapter;
import com.belnevia.qac.ui.activities.QacPushActivity;
import com.belnevia.qac.ui.activities.QacQuestionActivity;
import com.belnevia.qac.ui.activities.QacTagsActivity;
import com.belnevia.qac.ui.activities.QuestionDetailActivity;
import com.belnevia.qac.ui.adapter.BaseListAdapter;
import com.belnevia.qac.ui.views.QacTagItemView;
import com.belnevia.qac.ui.views.ShortcutBubbleView;
import com.belnevia.qac.ui.views.TitleBar;
import com.belnevia.widget.imageupload.ImageUploadContainer;
import com.belnevia.widget.utils.EnviromentUtils;
import com.belnevia.widget.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The ask and answer screen, the tag picker and the push screen that follows a new question. */
@RunWith(RobolectricTestRunner.class)
public class QacQuestionActivityTest {
	private QacQuestionActivity activity;
	/**
	 * Set only by openTags; tag and tap read the tag picker's adapter through it.
	 */
	private GridView grid;

	@Before
	public void setUp() throws Exception {
		// Qac.as marks student1's profile complete, so the screen opens normally unless a test
		// clears that flag first.
		Qac.setUp("student1");
	}

	/**
	 * setup() runs create, start and resume; the idle that follows lets requests started in
	 * onCreate get their answers.
	 */
	private void open(Intent intent) throws Exception {
		activity = Robolectric.buildActivity(QacQuestionActivity.class, intent).setup().get();
		Qac.idle();
	}

	private void type(String text) {
		((EditText) activity.findViewById(R.id.et_question)).setText(text);
	}

	/**
	 * Shows how many characters are left out of 500. Typing the 25 characters of "lost my card
	 * near the gym" turns 500 into 475.
	 */
	private String counter() {
		return ((TextView) activity.findViewById(R.id.btn_question_count)).getText().toString();
	}

	private void send() {
		activity.findViewById(R.id.action_go_wrapper).performClick();
	}

	/** Puts the file into photo slot 0 as the picker does. */
	private void pick(File file) {
		ImageView slot = ((ImageUploadContainer) activity.findViewById(R.id.iuc_operator_content_picture)).getImageView(0);
		// The slot carries its index as its tag before onReturnBitmap receives the bitmap and
		// file, as the picker leaves it.
		slot.setTag(0);
		activity.onReturnBitmap(file.getPath(), slot, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), file);
	}

	/** Sends the question and returns the new post's picture count. */
	private int sentPictures() throws Exception {
		send();
		// The push screen opens only after the post is created, so a started activity marks the
		// end of the send.
		assertTrue(Qac.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
		long id = shadowOf(activity).getNextStartedActivity().getLongExtra("post_id", 0);
		return DataParsingAdapter.obtainQaTPostDetail(Qac.call("getPostDetail", "id", id)).getQuestion().getPicCount();
	}

	@Test
	public void ask_withTagsAndAPhoto_createsThePostAndOpensThePushScreen() throws Exception {
		open(new Intent(Qac.app(), QacQuestionActivity.class));
		assertEquals("500", counter());
		type("lost my card near the gym");
		assertEquals("475", counter());

		activity.findViewById(R.id.btn_question_tag).performClick();
		// startActivityForResult queues the intent in both Robolectric lists. The next line drains
		// the plain list so that later peeks for the push screen don't find this intent.
		Intent tags = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).getNextStartedActivity();
		assertEquals(QacTagsActivity.class.getName(), tags.getComponent().getClassName());
		// The two tags come back in this order and are later shown joined by a space, "生活 运动".
		shadowOf(activity).receiveResult(tags, Activity.RESULT_OK,
				new Intent().putExtra("key_tag_list", new ArrayList<String>(Arrays.asList("生活", "运动"))));

		ImageUploadContainer photos = (ImageUploadContainer) activity.findViewById(R.id.iuc_operator_content_picture);
		// Ask mode offers three photo slots; answer mode offers one.
		assertEquals(3, photos.getChildCount());
		File file = File.createTempFile("card", ".png");
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ImageView slot = photos.getImageView(0);
		slot.performClick();
		ListView menu = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, menu.getCount());
		// The second item of the two-entry menu starts an ACTION_GET_CONTENT picker. The test then
		// hands the file straight to onReturnBitmap instead of going through a picker.
		menu.performItemClick(null, 1, 1);
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivity().getAction());
		slot.setTag(0);
		activity.onReturnBitmap(file.getPath(), slot, bitmap, file);

		send();
		assertTrue(Qac.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
		Intent push = shadowOf(activity).getNextStartedActivity();
		assertEquals(QacPushActivity.class.getName(), push.getComponent().getClassName());
		// The question screen finishes itself once it has handed over to the push screen.
		assertTrue(activity.isFinishing());
		QuestionItemBean post = DataParsingAdapter.obtainQaTPostDetail(
				Qac.call("getPostDetail", "id", push.getLongExtra("post_id", 0))).getQuestion();
		assertEquals("lost my card near the gym", post.text);
		assertEquals("生活 运动", post.tagsDisplay);
		assertEquals(1, post.getPicCount());
	}

	@Test
	public void ask_aPictureStillUploadingWhenTheScreenIsRecreated_isSent() throws Exception {
		Intent intent = new Intent(Qac.app(), QacQuestionActivity.class);
		ActivityController<QacQuestionActivity> old = Robolectric.buildActivity(QacQuestionActivity.class, intent).setup();
		activity = old.get();
		Qac.idle();
		File file = File.createTempFile("wallet", ".png");
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
		Field files = QacQuestionActivity.class.getDeclaredField("mFiles");
		files.setAccessible(true);
		Bundle state = new Bundle();
		Parcel parcel = Parcel.obtain();
		// Holding the monitor of mFiles keeps the upload of the picked picture waiting until the
		// old screen has saved its state and been destroyed.
		synchronized (files.get(activity)) { // the upload waits until the old screen is gone
			pick(file);
			old.pause().saveInstanceState(state).stop().destroy();
			// Round-tripping the Bundle through a Parcel forces every saved value to be truly
			// serialised, so nothing survives by reference from the destroyed screen.
			state.writeToParcel(parcel, 0);
		}
		parcel.setDataPosition(0);
		activity = Robolectric.buildActivity(QacQuestionActivity.class, intent).setup(parcel.readBundle(getClass().getClassLoader())).get();
		type("found a wallet");
		// The restored screen still sends the picture whose upload was pending, and the post has
		// one picture.
		assertEquals(1, sentPictures());
	}

	@Test
	public void ask_aPictureWhoseUploadFailed_stopsTheSendAndSaysSo() throws Exception {
		open(new Intent(Qac.app(), QacQuestionActivity.class));
		type("my bike was stolen");
		// The file doesn't exist, so its upload fails; the send then stops with a toast, starts
		// nothing and keeps the screen open.
		pick(new File(Qac.app().getCacheDir(), "gone.png"));
		send();
		String failed = activity.getString(R.string.qac_picture_upload_failed);
		assertTrue(Qac.until(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void ask_textIsCutAt500_andAnEmptyQuestionIsNotSent() throws Exception {
		open(new Intent(Qac.app(), QacQuestionActivity.class));
		send();
		// An empty question is refused with a toast, and nothing is started even after background
		// work runs.
		assertEquals(activity.getString(R.string.qac_question_error), ShadowToast.getTextOfLatestToast());
		Qac.idle();
		assertNull(shadowOf(activity).getNextStartedActivity());

		char[] text = new char[495];
		Arrays.fill(text, 'a');
		EditText editor = (EditText) activity.findViewById(R.id.et_question);
		type(new String(text));
		editor.setSelection(495);
		// With 495 characters already typed, only 5 of the 11 pasted characters fit, which leaves
		// "paste" and 500 characters in all, so the counter reads 0.
		editor.getText().insert(495, "pasted text");
		assertEquals(new String(text) + "paste", editor.getText().toString());
		assertEquals("0", counter());
		// Tapping the counter clears the whole question.
		activity.findViewById(R.id.btn_question_count).performClick();
		assertEquals(0, editor.getText().length());
	}

	@Test
	public void ask_suggestsQuestionsAfterTypingStops_andOneOpensItsDetail() throws Exception {
		// nanoTime makes the body unique, so the suggestion search finds this post and no other.
		String body = "how to book a study room " + System.nanoTime();
		long id = Qac.ask(body);
		open(new Intent(Qac.app(), QacQuestionActivity.class));
		type(body);
		// Advances the looper clock by 1.1 s, so a search posted with a delay after typing comes
		// due.
		ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
		final ListView results = (ListView) activity.findViewById(R.id.lv_result);
		assertTrue(Qac.until(() -> results.getCount() > results.getFooterViewsCount()));
		// Position 0 is the first suggestion, and the detail intent carries its post id.
		results.performItemClick(null, 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, detail.getLongExtra("QuestionDetailActivity:QuestionId", 0));
	}

	@Test
	public void ask_withAnIncompleteProfile_goesToTheProfileAndClosesWithoutIt() throws Exception {
		Qac.server.accounts.get("student1").profileComplete = false;
		// Clearing preferences drops the locally stored is_consummate flag, so the screen has to
		// ask the server again.
		SharedPreferencesUtils.clear(Qac.app());
		open(new Intent(Qac.app(), QacQuestionActivity.class));
		assertTrue(Qac.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
		Intent profile = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The screen sends the user to the profile screen for a result; cancelling it closes the
		// question screen.
		assertEquals("android.intent.action.CONSUMMATE", profile.getAction());
		shadowOf(activity).receiveResult(profile, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void ask_profileCompletedWhileTheScreenWasRecreated_staysOpen() throws Exception {
		Qac.server.accounts.get("student1").profileComplete = false;
		SharedPreferencesUtils.clear(Qac.app());
		ActivityController<QacQuestionActivity> controller = Robolectric.buildActivity(QacQuestionActivity.class).setup();
		assertTrue(Qac.until(() -> shadowOf(controller.get()).peekNextStartedActivityForResult() != null));
		Intent profile = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		// The profile is completed on the server before the screen is recreated. The result then
		// reaches the new instance, which stays open and stores the flag.
		Qac.server.accounts.get("student1").profileComplete = true;
		activity = controller.recreate().get();
		shadowOf(activity).receiveResult(profile, Activity.RESULT_OK, null);
		Qac.idle();
		assertFalse(activity.isFinishing());
		assertTrue(SharedPreferencesUtils.getKey(activity, "is_consummate"));
	}

	@Test
	public void answer_createsTheReplyAndReturnsItsPoints() throws Exception {
		Qac.as("student2");
		long id = Qac.ask("anyone selling a bike?");
		Qac.as("student1");
		Intent intent = new Intent(Qac.app(), QacQuestionActivity.class);
		// The "answer" flag with answer_id switches the screen to replying to that post instead of
		// asking.
		intent.putExtra("flag", "answer");
		intent.putExtra("answer_id", id);
		open(intent);
		assertEquals(1, ((ImageUploadContainer) activity.findViewById(R.id.iuc_operator_content_picture)).getChildCount());
		type("I am, message me");
		send();
		assertTrue(Qac.until(() -> activity.isFinishing()));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The answer screen finishes with RESULT_OK and the points from the reply, 1 here, under
		// the "Point" extra.
		assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("Point", 0));
		assertEquals("I am, message me",
				DataParsingAdapter.obtainQaTPostDetail(Qac.call("getPostDetail", "id", id)).getAnswers().get(0).text);
	}

	private QacTagsActivity openTags() throws Exception {
		Intent intent = new Intent(Qac.app(), QacTagsActivity.class);
		// "学习" is passed in as already chosen, so the picker opens with one tag selected.
		intent.putStringArrayListExtra("key_tag_list", new ArrayList<String>(Arrays.asList("学习")));
		QacTagsActivity tags = Robolectric.buildActivity(QacTagsActivity.class, intent).setup().get();
		grid = (GridView) tags.findViewById(R.id.qac_grid_view);
		// Tags load in the background, so the test waits until the grid's adapter holds at least
		// one.
		assertTrue(Qac.until(() -> grid.getAdapter().getCount() > 0));
		return tags;
	}

	@SuppressWarnings("unchecked")
	private TagBean tag(String name) {
		for (TagBean t : ((BaseListAdapter<TagBean>) grid.getAdapter()).getList()) {
			if (t.getName().equals(name)) {
				return t;
			}
		}
		// Fails the test with the missing tag's name when no tag in the adapter matches.
		throw new AssertionError(name);
	}

	private void tap(String name) {
		int i = ((BaseListAdapter<?>) grid.getAdapter()).getList().indexOf(tag(name));
		// Builds a fresh cell for the tag's position and clicks its background view; the cell's
		// listener acts on the adapter item at that position.
		grid.getAdapter().getView(i, null, grid).findViewById(R.id.bg_image_view).performClick();
	}

	@Test
	public void tags_atMostTwoArePicked_andReturned() throws Exception {
		QacTagsActivity tags = openTags();
		assertTrue(tag("学习").isSelected());
		tap("生活");
		// With "学习" and "生活" chosen, a third tag is refused with the at-most toast and stays
		// unselected.
		tap("考试");
		assertEquals(tags.getString(R.string.qac_tags_toast_most), ShadowToast.getTextOfLatestToast());
		assertFalse(tag("考试").isSelected());
		tags.findViewById(R.id.action_go_wrapper).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(tags).getResultCode());
		// The result keeps the order the tags were chosen in.
		assertEquals(Arrays.asList("学习", "生活"), shadowOf(tags).getResultIntent().getStringArrayListExtra("key_tag_list"));
	}

	@Test
	public void tags_backAsksOnlyWhenTheChoiceChanged() throws Exception {
		QacTagsActivity tags = openTags();
		tap("生活");
		// After a change, back shows a confirming dialog and leaves the screen open.
		tags.onBackPressed();
		assertFalse(tags.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Tapping "生活" again restores the original choice, so back then finishes at once.
		tap("生活");
		tags.onBackPressed();
		assertTrue(tags.isFinishing());
	}

	@Test
	public void push_savesTheHelpersRoundAvatars_andEndsOnTheDetailUnlessLeft() throws Exception {
		Qac.as("student2");
		// student2 checks the profile and uploads a picture under the "user-avatar" key before
		// student1 asks, so student2 has an avatar on record.
		Qac.call("isUserDataComplete");
		Qac.upload("user-avatar");
		Qac.as("student1");
		long id = Qac.ask("who knows the bus times?");
		Intent intent = new Intent(Qac.app(), QacPushActivity.class).putExtra("post_id", id);
		ActivityController<QacPushActivity> ended = Robolectric.buildActivity(QacPushActivity.class, intent).setup();
		final QacPushActivity push = ended.get();
		final File saved = new File(EnviromentUtils.getImageDirectory(push), "Avatar" + id + "1.png");
		// Waits until the avatar file, whose name is built from the post id, has been written with
		// content.
		assertTrue(Qac.until(() -> saved.length() > 0));
		Intent reply = new Intent("android.intent.action.ACTION_QUESTION_REPLY");
		// The broadcast's ourl names this post, so the screen records an answer by setting option3
		// to 1.
		reply.putExtra("ourl", "snc://belnevia.com/qa/" + id);
		push.sendBroadcast(reply);
		final java.lang.reflect.Field answered = QacPushActivity.class.getDeclaredField("option3");
		answered.setAccessible(true);
		assertTrue(Qac.until(() -> answered.getInt(push) == 1));
		// Ending the scene finishes the screen and, after an answer, opens the question's detail.
		push.touchScene("bbm/bbm_activity.xml", "");
		assertTrue(Qac.until(() -> push.isFinishing()));
		Intent detail = shadowOf(push).getNextStartedActivity();
		assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, detail.getLongExtra("QuestionDetailActivity:QuestionId", 0));

		ActivityController<QacPushActivity> back = Robolectric.buildActivity(QacPushActivity.class, intent).setup();
		final QacPushActivity left = back.get();
		// A screen left with back finishes without opening the detail.
		left.onBackPressed();
		assertTrue(Qac.until(() -> left.isFinishing()));
		assertNull(shadowOf(left).getNextStartedActivity());
		ended.pause().stop().destroy();
		back.pause().stop().destroy();
	}

	@Test
	public void push_closedWithoutItsEnd_stopsPollingAndItsThread() throws Exception {
		Intent intent = new Intent(Qac.app(), QacPushActivity.class).putExtra("post_id", -1L);
		ActivityController<QacPushActivity> controller = Robolectric.buildActivity(QacPushActivity.class, intent).setup();
		QacPushActivity push = controller.get();
		// Destroying the screen straight away has to stop its handler thread and cancel its
		// polling timer.
		controller.pause().stop().destroy();
		Field thread = QacPushActivity.class.getDeclaredField("mHandlerThread");
		thread.setAccessible(true);
		assertTrue(Qac.until(() -> !((Thread) thread.get(push)).isAlive()));
		Field timer = QacPushActivity.class.getDeclaredField("timer");
		timer.setAccessible(true);
		try {
			((Timer) timer.get(push)).schedule(new TimerTask() {
				public void run() {
				}
			}, 1);
			fail("polling goes on");
		} catch (IllegalStateException cancelled) {
		}
	}

	@Test
	public void views_titleBarHidesTheBackTapArea_bubbleAppliesItsSetters_tagCellFromXmlInflatesOnce() throws Exception {
		TitleBar bar = new TitleBar(Qac.app());
		// Mode 1 hides the back tap area as INVISIBLE; in mode 3, setLeftActionVisibility(GONE)
		// applies to the same area.
		bar.setMode(1);
		assertEquals(View.INVISIBLE, bar.findViewById(R.id.action_back_wrapper).getVisibility());
		bar.setMode(3);
		bar.setLeftActionVisibility(View.GONE);
		assertEquals(View.GONE, bar.findViewById(R.id.action_back_wrapper).getVisibility());

		ShortcutBubbleView bubble = new ShortcutBubbleView(Qac.app());
		bubble.setActionStringResource(R.string.qac_shortcut_answer);
		// The setter takes a color resource id, and the text ends up with the resolved color.
		bubble.setActionTextColor(R.color.qac_title_bar_bg);
		TextView text = (TextView) bubble.findViewById(R.id.qac_shortcut_text);
		assertEquals(Qac.app().getString(R.string.qac_shortcut_answer), text.getText().toString());
		assertEquals(Qac.app().getResources().getColor(R.color.qac_title_bar_bg), text.getCurrentTextColor());

		QacTagItemView cell = new QacTagItemView(Qac.app(), Robolectric.buildAttributeSet().build());
		Method finished = View.class.getDeclaredMethod("onFinishInflate");
		finished.setAccessible(true);
		finished.invoke(cell); // as the inflater does after the constructor
		// A cell built from XML attributes and then finished by inflation has the same number of
		// children as one built in code, so its content is added only once.
		assertEquals(new QacTagItemView(Qac.app()).getChildCount(), cell.getChildCount());
	}

	@Test
	public void push_withNoHelperIn10s_saysSoAndLeavesWithoutTheDetail() throws Exception {
		Intent intent = new Intent(Qac.app(), QacPushActivity.class).putExtra("post_id", -1L);
		ActivityController<QacPushActivity> controller = Robolectric.buildActivity(QacPushActivity.class, intent).setup();
		final QacPushActivity push = controller.get();
		// 700 rounds of 20 ms, about 14 s, leave room for the screen's 10 s wait for a helper.
		assertTrue(Qac.until(() -> push.isFinishing(), 700));
		assertEquals(push.getString(R.string.qac_send_post_push_out_of_time), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(push).getNextStartedActivity());
		controller.pause().stop().destroy();
	}
}
