package com.belnevia.qac.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.qac.R;
import com.belnevia.qac.beans.QuestionItemBean;
import com.belnevia.qac.logic.DataParsingAdapter;
import com.belnevia.qac.ui.activities.QacPushActivity;
import com.belnevia.qac.ui.activities.QacQuestionActivity;
import com.belnevia.qac.ui.activities.QacTagsActivity;
import com.belnevia.qac.ui.activities.QuestionDetailActivity;
import com.belnevia.widget.imageupload.ImageUploadContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QacQuestionActivityTest {
	private QacQuestionActivity activity;

	@Before
	public void setUp() throws Exception {
		Qac.setUp("student1");
	}

	private void open(Intent intent) throws Exception {
		activity = Robolectric.buildActivity(QacQuestionActivity.class, intent).setup().get();
		Qac.idle();
	}

	private void type(String text) {
		((EditText) activity.findViewById(R.id.et_question)).setText(text);
	}

	private String counter() {
		return ((TextView) activity.findViewById(R.id.btn_question_count)).getText().toString();
	}

	private void send() {
		activity.findViewById(R.id.action_go_wrapper).performClick();
	}

	@Test
	public void ask_withTagsAndAPhoto_createsThePostAndOpensThePushScreen() throws Exception {
		open(new Intent(Qac.app(), QacQuestionActivity.class));
		assertEquals("500", counter());
		type("lost my card near the gym");
		assertEquals("475", counter());

		activity.findViewById(R.id.btn_question_tag).performClick();
		Intent tags = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).getNextStartedActivity();
		assertEquals(QacTagsActivity.class.getName(), tags.getComponent().getClassName());
		shadowOf(activity).receiveResult(tags, Activity.RESULT_OK,
				new Intent().putExtra("key_tag_list", new ArrayList<String>(Arrays.asList("生活", "运动"))));

		ImageUploadContainer photos = (ImageUploadContainer) activity.findViewById(R.id.iuc_operator_content_picture);
		assertEquals(3, photos.getChildCount());
		File file = File.createTempFile("card", ".png");
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ImageView slot = photos.getImageView(0);
		slot.setTag(0);
		activity.onReturnBitmap(file.getPath(), slot, bitmap, file);

		send();
		assertTrue(Qac.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
		Intent push = shadowOf(activity).getNextStartedActivity();
		assertEquals(QacPushActivity.class.getName(), push.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		QuestionItemBean post = DataParsingAdapter.obtainQaTPostDetail(
				Qac.call("getPostDetail", "id", push.getLongExtra("post_id", 0))).getQuestion();
		assertEquals("lost my card near the gym", post.text);
		assertEquals("生活 运动", post.tagsDisplay);
		assertEquals(1, post.getPicCount());
	}

	@Test
	public void ask_textIsCutAt500_andAnEmptyQuestionIsNotSent() throws Exception {
		open(new Intent(Qac.app(), QacQuestionActivity.class));
		send();
		assertEquals(activity.getString(R.string.qac_question_error), ShadowToast.getTextOfLatestToast());
		Qac.idle();
		assertNull(shadowOf(activity).getNextStartedActivity());

		char[] text = new char[495];
		Arrays.fill(text, 'a');
		EditText editor = (EditText) activity.findViewById(R.id.et_question);
		type(new String(text));
		editor.setSelection(495);
		editor.getText().insert(495, "pasted text");
		assertEquals(new String(text) + "paste", editor.getText().toString());
		assertEquals("0", counter());
		activity.findViewById(R.id.btn_question_count).performClick();
		assertEquals(0, editor.getText().length());
	}

	@Test
	public void ask_suggestsQuestionsAfterTypingStops_andOneOpensItsDetail() throws Exception {
		String body = "how to book a study room " + System.nanoTime();
		long id = Qac.ask(body);
		open(new Intent(Qac.app(), QacQuestionActivity.class));
		type(body);
		ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
		final ListView results = (ListView) activity.findViewById(R.id.lv_result);
		assertTrue(Qac.until(() -> results.getCount() > results.getFooterViewsCount()));
		results.performItemClick(null, 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, detail.getLongExtra("QuestionDetailActivity:QuestionId", 0));
	}

	@Test
	public void ask_withAnIncompleteProfile_goesToTheProfileAndClosesWithoutIt() throws Exception {
		Qac.server.accounts.get("student1").profileComplete = false;
		open(new Intent(Qac.app(), QacQuestionActivity.class));
		assertTrue(Qac.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
		Intent profile = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("android.intent.action.CONSUMMATE", profile.getAction());
		shadowOf(activity).receiveResult(profile, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void answer_createsTheReplyAndReturnsItsPoints() throws Exception {
		Qac.as("student2");
		long id = Qac.ask("anyone selling a bike?");
		Qac.as("student1");
		Intent intent = new Intent(Qac.app(), QacQuestionActivity.class);
		intent.putExtra("flag", "answer");
		intent.putExtra("answer_id", id);
		open(intent);
		assertEquals(1, ((ImageUploadContainer) activity.findViewById(R.id.iuc_operator_content_picture)).getChildCount());
		type("I am, message me");
		send();
		assertTrue(Qac.until(() -> activity.isFinishing()));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("Point", 0));
		assertEquals("I am, message me",
				DataParsingAdapter.obtainQaTPostDetail(Qac.call("getPostDetail", "id", id)).getAnswers().get(0).text);
	}
}
