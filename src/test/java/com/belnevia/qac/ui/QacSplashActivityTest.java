package com.belnevia.qac.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.belnevia.qac.ui.activities.QacQuestionActivity;
import com.belnevia.qac.ui.activities.QacSplashActivity;
import com.belnevia.qac.ui.activities.QuestionDetailActivity;
import com.belnevia.qac.ui.activities.QuestionListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QacSplashActivityTest {

	@Before
	public void setUp() throws Exception {
		Qac.setUp("student1");
	}

	/** Opens the router with the link and returns what it started; it always finishes. */
	private Intent route(String link) {
		Intent intent = new Intent(Qac.app(), QacSplashActivity.class);
		if (link != null) {
			intent.setData(Uri.parse(link));
		}
		QacSplashActivity splash = Robolectric.buildActivity(QacSplashActivity.class, intent).create().get();
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void routesTheQaLinks() throws Exception {
		assertEquals(QacQuestionActivity.class.getName(), route(null).getComponent().getClassName());
		assertEquals(QuestionListActivity.class.getName(), route("snc://belnevia.com/qa").getComponent().getClassName());
		assertEquals(QacQuestionActivity.class.getName(), route("snc://belnevia.com/qa/new").getComponent().getClassName());
		Intent detail = route("snc://belnevia.com/qa/42");
		assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(42L, detail.getLongExtra("QuestionDetailActivity:QuestionId", 0));
		assertNull(route("snc://belnevia.com/qa/ok"));
		assertNull(route("snc://belnevia.com/qa/cancel"));
		Qac.idle();
	}

	@Test
	public void isWhereTheQaLinksResolve() {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("snc://belnevia.com/qa/42"));
		assertEquals(QacSplashActivity.class.getName(),
				Qac.app().getPackageManager().resolveActivity(view, 0).activityInfo.name);
	}
}
