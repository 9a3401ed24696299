package com.belnevia.qac.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.belnevia.qac.R;
import com.belnevia.qac.beans.TagBean;
import com.belnevia.qac.ui.activities.QacTagsActivity;
import com.belnevia.qac.ui.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QacTagsActivityTest {
	private QacTagsActivity activity;
	private GridView grid;

	@Before
	public void setUp() throws Exception {
		Qac.setUp("student1");
		Intent intent = new Intent(Qac.app(), QacTagsActivity.class);
		intent.putStringArrayListExtra("key_tag_list", new ArrayList<String>(Arrays.asList("学习")));
		activity = Robolectric.buildActivity(QacTagsActivity.class, intent).setup().get();
		grid = (GridView) activity.findViewById(R.id.qac_grid_view);
		assertTrue(Qac.until(() -> grid.getAdapter().getCount() > 0));
	}

	@SuppressWarnings("unchecked")
	private TagBean tag(String name) {
		for (TagBean t : ((BaseListAdapter<TagBean>) grid.getAdapter()).getList()) {
			if (t.getName().equals(name)) {
				return t;
			}
		}
		throw new AssertionError(name);
	}

	private void tap(String name) {
		int i = ((BaseListAdapter<?>) grid.getAdapter()).getList().indexOf(tag(name));
		grid.getAdapter().getView(i, null, grid).findViewById(R.id.bg_image_view).performClick();
	}

	@Test
	public void picksAtMostTwoTags_andReturnsThem() throws Exception {
		assertTrue(tag("学习").isSelected());
		tap("生活");
		tap("考试");
		assertEquals(activity.getString(R.string.qac_tags_toast_most), ShadowToast.getTextOfLatestToast());
		assertFalse(tag("考试").isSelected());

		activity.findViewById(R.id.action_go_wrapper).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(Arrays.asList("学习", "生活"), shadowOf(activity).getResultIntent().getStringArrayListExtra("key_tag_list"));
	}

	@Test
	public void back_asksOnlyWhenTheChoiceChanged() throws Exception {
		tap("生活");
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		tap("生活");
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
