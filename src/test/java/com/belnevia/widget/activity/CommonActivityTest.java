/*
 * Drives CommonActivity's picture flows in Robolectric. Camera capture and gallery pick each start
 * an outside activity. The test writes or supplies a picture, feeds the result back, runs the crop
 * screen and checks the size of the stored image. A subclass keeps what the activity's two
 * callbacks deliver, so assertions can read them as fields. Native graphics mode makes Bitmap
 * encoding and decoding work on real pixels.
 */
package com.belnevia.widget.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.belnevia.widget.crop.CropImageActivity;
import com.solrifen.service.R;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommonActivityTest {

	/**
	 * Keeps the last values passed to onReturnImageUri and onReturnBitmap; imageUri stays null
	 * until a flow delivers a uri, which the discard test relies on.
	 */
	public static class PhotoActivity extends CommonActivity {
		String imageUri;
		Bitmap bitmap;
		File file;

		@Override
		public void onReturnImageUri(String imageUri) {
			this.imageUri = imageUri;
		}

		@Override
		public void onReturnBitmap(String imageUri, ImageView imageView, Bitmap bitmap, File file) {
			this.bitmap = bitmap;
			this.file = file;
		}
	}

	private PhotoActivity activity;

	@Before
	public void setUp() {
		// Storage is reported as mounted before each test; cameraNeedsStorage overrides this to
		// reach the refusal path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(PhotoActivity.class).setup().get();
	}

	/**
	 * Fills a solid red picture of the given size and writes it as JPEG at quality 90 into the uri
	 * through the activity's content resolver, so the crop screen has an image to read.
	 */
	private void writePicture(Uri uri, int width, int height) throws Exception {
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		OutputStream out = activity.getContentResolver().openOutputStream(uri);
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** Runs the crop screen the activity started, presses a button and hands its result back. */
	private Intent crop(int button) {
		// Takes the next started intent, so this must be called right after the step that launches
		// the crop screen; that intent must carry the crop action and resolve to
		// CropImageActivity.
		Intent cropIntent = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.intent.action.CROP_IMAGE", cropIntent.getAction());
		assertEquals(CropImageActivity.class.getName(),
				activity.getPackageManager().resolveActivity(cropIntent, 0).activityInfo.name);
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, new Intent(cropIntent)).setup().get();
		crop.findViewById(button).performClick();
		assertTrue(crop.isFinishing());
		// The crop activity's result code and data go back to the activity under the crop intent
		// that started it, as onActivityResult would receive them.
		shadowOf(activity).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		return cropIntent;
	}

	/**
	 * Decodes the image behind a uri string and closes the stream even when decoding throws;
	 * BitmapFactory returns null for data that is not an image.
	 */
	private Bitmap read(String uri) throws Exception {
		InputStream in = activity.getContentResolver().openInputStream(Uri.parse(uri));
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	@Test
	public void cameraPictureIsCroppedAndDecoded() throws Exception {
		// From a 400 by 300 capture, flag 2 leads to a square crop of 160 by 160, as asserted
		// below.
		activity.doCamera(2);
		Intent capture = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The camera is asked to write to a content uri. The test writes its picture there, then
		// reports RESULT_OK with no data.
		Uri uri = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", uri.getScheme());
		writePicture(uri, 400, 300);
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

		crop(R.id.save);
		// After save, the callback gets the same uri the camera wrote to, and reading it yields
		// the cropped size, so the crop replaces the capture in place.
		assertEquals(uri.toString(), activity.imageUri);
		Bitmap cropped = read(activity.imageUri);
		assertEquals(160, cropped.getWidth());
		assertEquals(160, cropped.getHeight());

		ImageView imageView = new ImageView(activity);
		activity.decodeBitmap(activity, activity.imageUri, imageView);
		// decodeBitmap reports back later; poll up to 100 times, 20 ms apart, idling the main
		// looper so the callback posted there can run.
		for (int i = 0; i < 100 && activity.bitmap == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(160, activity.bitmap.getWidth());
		// The callback also hands over a file on disk and sets the decoded bitmap on the given
		// ImageView.
		assertTrue(activity.file.isFile());
		assertNotNull(imageView.getDrawable());
	}

	@Test
	public void galleryCropOfFlagThreeIsTwoByOne() throws Exception {
		// A file uri in the cache directory serves as the picked gallery item.
		Uri picked = Uri.fromFile(new File(activity.getCacheDir(), "picked.jpg"));
		writePicture(picked, 300, 300);
		activity.doGallery(3);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

		Intent cropIntent = crop(R.id.save);
		// The crop screen receives the picked uri as the image-path string extra.
		assertEquals(picked.toString(), cropIntent.getStringExtra("image-path"));
		Bitmap cropped = read(activity.imageUri);
		// Flag 3 turns a square 300 by 300 source into a 640 by 320 output, two to one.
		assertEquals(640, cropped.getWidth());
		assertEquals(320, cropped.getHeight());
	}

	@Test
	public void discardedCropAndUncroppedPick() throws Exception {
		activity.doCamera(2);
		Intent capture = shadowOf(activity).getNextStartedActivity();
		writePicture((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 100, 100);
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		crop(R.id.discard);
		// A discarded crop delivers no uri, so imageUri stays null.
		assertNull(activity.imageUri);

		// Without a flag, the pick result is passed on as it is, with no crop step and no read of
		// the uri's data.
		activity.doGallery();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://x/1")));
		assertEquals("content://x/1", activity.imageUri);
	}

	@Test
	public void cameraNeedsStorage() {
		// With storage removed, doCamera starts nothing and shows the sdcard missing toast
		// instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		activity.doCamera();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(com.belnevia.widget.R.string.widget_sdcard_not_exist), ShadowToast.getTextOfLatestToast());
	}
}
