/*
 * Checks assorted widget helpers against the Robolectric application: reading manifest meta-data
 * and parsing a header list from it, turning emoji text into image spans and picking one from the
 * emoji panel, storage directories and the image content uri, and a boolean preference.
 */
package com.belnevia.widget.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.GridView;

import com.belnevia.widget.R;
import com.belnevia.widget.emoji.Emoji;
import com.belnevia.widget.emoji.EmojiConversionUtil;
import com.belnevia.widget.emoji.EmojiLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetUtilsTest {

	@Test
	public void metaDataIsReadFromTheManifest() {
		Context context = RuntimeEnvironment.getApplication();
		// init is called first; the one-argument getMetaString below then returns the same value
		// as the form that takes a context.
		AppUtils.init(context);
		String apiUrl = AppUtils.getMetaString(context, "apiUrl");
		assertTrue(apiUrl.startsWith("http://127.0.0.1:"));
		assertEquals(apiUrl, AppUtils.getMetaString("apiUrl"));
		// An absent key gives null from getMetaString and an empty map from getConfigMap.
		assertNull(AppUtils.getMetaString("nothing"));
		assertTrue(AppUtils.getConfigMap("props").isEmpty());

		Bundle metaData = shadowOf(context.getPackageManager())
				.getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
		// Meta-data is changed in place through the shadow package manager. The map shows pairs
		// split on semicolons and equals signs with keys trimmed, and the bad entry, which has no
		// equals sign, is dropped.
		metaData.putString("props", "X-App=seu; X-Ver=3.4;bad");
		assertEquals("{X-App=seu, X-Ver=3.4}", AppUtils.getConfigMap("props").toString());
	}

	@Test
	public void facesBecomePictures() {
		Context context = RuntimeEnvironment.getApplication();
		EmojiConversionUtil util = EmojiConversionUtil.getInstance(context);
		String smile = "\uD83D\uDE00";
		SpannableString text = util.getExpressionString(context, "a" + smile + "b" + smile);
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(2, spans.length);
		// The smiley is two UTF-16 chars, so the spans start at 1 and 4, summing to 5; the sum
		// holds whatever order getSpans returns them in.
		assertEquals(5, text.getSpanStart(spans[0]) + text.getSpanStart(spans[1]));
		assertEquals(0, util.getExpressionString(context, null).length());
		// count treats each smiley as one, so the six chars give 4; null gives 0.
		assertEquals(4, StringUtils.count("a" + smile + "b" + smile));
		assertEquals(0, StringUtils.count(null));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EmojiLayout layout = new EmojiLayout(activity, null);
		final List<Emoji> chosen = new ArrayList<Emoji>();
		layout.setOnCorpusSelectedListener(new EmojiLayout.OnCorpusSelectedListener() {
			public void onCorpusSelected(Emoji emoji) {
				chosen.add(emoji);
			}
		});
		activity.setContentView(layout);
		// Idling the main looper lets the panel build its pages before the first grid is taken
		// from the pager.
		shadowOf(Looper.getMainLooper()).idle();
		GridView page = (GridView) ((android.view.ViewGroup) layout.findViewById(R.id.vp_contains)).getChildAt(0);
		// The first item of the first page is the same smiley used above; addFace turns its id and
		// text into a single image span.
		page.performItemClick(null, 0, 0);
		assertEquals(smile, chosen.get(0).getCharacter());
		SpannableString face = util.addFace(context, chosen.get(0).getId(), smile);
		assertEquals(1, face.getSpans(0, face.length(), ImageSpan.class).length);
		assertEquals(2, ((android.view.ViewGroup) layout.findViewById(R.id.ll_dots)).getChildCount());
	}

	@Test
	public void picturesGoToTheAppImageDirectory() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context context = RuntimeEnvironment.getApplication();
		// With storage mounted, the image directory is the app's external files path ending in
		// image, and the audio directory exists as a directory once returned.
		assertTrue(EnviromentUtils.checkSDCard());
		assertTrue(EnviromentUtils.getImageDirectory(context).getPath()
				.endsWith("/Android/data/" + context.getPackageName() + "/image"));
		assertTrue(EnviromentUtils.getAudioDirectory(context).isDirectory());
		// Stripping the last path segment leaves the authority, which is the package name plus
		// .images.
		assertEquals("content://" + context.getPackageName() + ".images",
				BitmapUtils.getImageFileUri(context).toString().replaceAll("/[^/]*$", ""));

		SharedPreferencesUtils.setKey(context, "is_consummate", true);
		assertTrue(SharedPreferencesUtils.getKey(context, "is_consummate"));
		// clear removes the stored key, after which getKey returns false.
		SharedPreferencesUtils.clear(context);
		assertEquals(false, SharedPreferencesUtils.getKey(context, "is_consummate"));
	}
}
