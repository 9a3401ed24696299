/*
 * Checks that ImageUploadContainer makes one child slot per setNum count, and that it reports taps
 * on a slot's image and remove button to its listener with the slot position.
 */
package com.belnevia.widget.imageupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.belnevia.widget.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageUploadContainerTest {

	@Test
	public void slotsReportAddAndRemove() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageUploadContainer container = new ImageUploadContainer(activity);
		final List<String> events = new ArrayList<String>();
		container.setOnItemClickListener(new ImageUploadContainer.OnItemClickListener() {
			public void onItemClickAddChanged(int position, ImageView view) {
				events.add("add" + position);
			}

			public void onItemItemRemoveChanged(int position, ImageView view) {
				events.add("remove" + position);
			}
		});
		container.setNum(3);
		assertEquals(3, container.getChildCount());

		// Tapping slot 1's image reports add1. enableImage then marks that slot filled, which
		// shows its remove button, while slot 0 keeps its button hidden.
		container.getImageView(1).performClick();
		container.enableImage(1);
		View remove = container.getChildAt(1).findViewById(R.id.btn_image_remove);
		assertEquals(View.VISIBLE, remove.getVisibility());
		assertEquals(View.INVISIBLE, container.getChildAt(0).findViewById(R.id.btn_image_remove).getVisibility());
		// Removing reports remove1, hides the button again and leaves the same ImageView in the
		// slot.
		remove.performClick();

		assertEquals("[add1, remove1]", events.toString());
		assertEquals(View.INVISIBLE, remove.getVisibility());
		assertSame(container.getImageView(1), container.getChildAt(1).findViewById(R.id.iv_image_upload));
	}
}
