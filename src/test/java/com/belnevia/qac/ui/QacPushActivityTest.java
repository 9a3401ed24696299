package com.belnevia.qac.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belnevia.qac.ui.activities.QacPushActivity;
import com.belnevia.qac.ui.activities.QuestionDetailActivity;
import com.belnevia.widget.utils.EnviromentUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QacPushActivityTest {
	private long postId;
	private QacPushActivity activity;

	@Before
	public void setUp() throws Exception {
		Qac.setUp("student2");
		Qac.call("isUserDataComplete");
		Qac.upload("user-avatar");
		Qac.as("student1");
		postId = Qac.ask("who knows the bus times?");
		Intent intent = new Intent(Qac.app(), QacPushActivity.class).putExtra("post_id", postId);
		activity = Robolectric.buildActivity(QacPushActivity.class, intent).setup().get();
	}

	@Test
	public void helpersAvatarsAreSavedRound_andTheSceneEndsOnTheDetail() throws Exception {
		final File saved = new File(EnviromentUtils.getImageDirectory(activity), "Avatar" + postId + "1.png");
		assertTrue(Qac.until(() -> saved.length() > 0));
		Intent reply = new Intent("android.intent.action.ACTION_QUESTION_REPLY");
		reply.putExtra("ourl", "snc://belnevia.com/qa/" + postId);
		activity.sendBroadcast(reply);

		activity.touchScene("bbm/bbm_activity.xml", "");
		assertTrue(Qac.until(() -> activity.isFinishing()));
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(postId, detail.getLongExtra("QuestionDetailActivity:QuestionId", 0));
	}

	@Test
	public void back_leavesWithoutTheDetail() throws Exception {
		activity.onBackPressed();
		assertTrue(Qac.until(() -> activity.isFinishing()));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
