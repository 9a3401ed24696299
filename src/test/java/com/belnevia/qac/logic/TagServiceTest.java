package com.belnevia.qac.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belnevia.qac.beans.TagBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TagServiceTest {

	@Test
	public void snapshotEqualsUntilASelectionChanges() {
		TagService service = TagService.getInstance(RuntimeEnvironment.getApplication());
		List<TagBean> list = new ArrayList<TagBean>();
		for (int i = 0; i < 3; i++) {
			TagBean tag = new TagBean();
			tag.setId(i);
			tag.setName("tag" + i);
			tag.setBgRes(service.getBgRes(i));
			tag.setColorRes(service.getTextColorRes(i));
			tag.setSelected(i == 0);
			list.add(tag);
		}
		List<?> snapshot = service.deepCopy(list);
		assertEquals(snapshot, list);
		assertEquals(1, service.getSelectedNum(list));

		list.get(1).setSelected(true);
		assertFalse(snapshot.equals(list));
		assertEquals(2, service.getSelectedNum(list));
	}
}
