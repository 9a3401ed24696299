/*
 * Covers the update dialogs in three parts. The first checks CustomMessageDialog's content, title
 * and buttons for each type. The second runs the main menu's update check against the stub server.
 * The third follows CustomProcessDialog's download through to the installer intent. The caller
 * field logs every callback as its name plus the type, so tests read the last entry or search for
 * one. Uploads stay on the shared stub server, so a later check sees them.
 */
package com.belnevia.seu.common.versionUpdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belnevia.seu.R;
import com.belnevia.seu.activity.main.ChatTestSupport;
import com.belnevia.seu.activity.main.MainActivity;
import com.belnevia.stub.ApiServer;
import com.tencent.weibo.OAuthV2ImplicitGrantActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogsTest {
	/**
	 * Filled by the caller in call order, with entries such as ok1 or cancel0.
	 */
	private final List<String> calls = new ArrayList<String>();
	private final IDialogClickCaller caller = new IDialogClickCaller() {
		public void onOK(int type) {
			calls.add("ok" + type);
		}

		public void onCancel(int type) {
			calls.add("cancel" + type);
		}

		public void onError(int type) {
			calls.add("error" + type);
		}
	};
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(OAuthV2ImplicitGrantActivity.class).setup().get();
	}

	@Test
	public void promptOfEachType() {
		// Indexed by type; a pipe separates the parts the content must contain. Type 4 is not in
		// the loop, so its entry is null. Types 2, 3 and 5 expect whole string resources.
		String[] contents = { "3.5|2M|fixes", "3.5|2M", activity.getString(2131297161), activity.getString(2131297161), null,
				activity.getString(2131297162) };
		for (int type : new int[] { 0, 1, 2, 3, 5 }) {
			CustomMessageDialog d = new CustomMessageDialog(activity, caller, type);
			d.SetDialogUpdateContent("3.5", "2M", "fixes");
			d.show();
			String content = ((TextView) d.findViewById(R.id.id_content_update_dialog)).getText().toString();
			for (String part : contents[type].split("\\|")) {
				assertTrue(content, content.contains(part));
			}
			boolean cancel = d.findViewById(R.id.id_button_cancel_update_dialog).getVisibility() == View.VISIBLE;
			// Types 1 and 5 offer only OK; every other type shows a cancel button, which the loop
			// then taps.
			assertEquals(type != 1 && type != 5, cancel);
			// The title is the entry at the type's index in the titles array resource.
			assertEquals(activity.getResources().getStringArray(2131623951)[type],
					((TextView) d.findViewById(R.id.id_title_update_dialog)).getText().toString());
			// The tapped button must log its own callback with the type and close the dialog.
			d.findViewById(cancel ? R.id.id_button_cancel_update_dialog : R.id.id_button_ok_update_dialog).performClick();
			assertEquals((cancel ? "cancel" : "ok") + type, calls.get(calls.size() - 1));
			assertTrue(!d.isShowing());
		}
	}

	/** Puts an update file on the stub server; answers its URL. */
	private static String upload(String file, byte[] apk) throws Exception {
		ApiServer.shared();
		// The port comes from the stub.port system property, falling back to the server's default
		// port.
		String url = "http://127.0.0.1:" + Integer.getInteger("stub.port", ApiServer.DEFAULT_PORT) + "/update/" + file;
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		// The file goes as raw bytes in the request body. The query part of the name carries the
		// version and description that the later check is expected to offer.
		c.setRequestProperty("Content-Type", "application/octet-stream");
		try (OutputStream out = c.getOutputStream()) {
			out.write(apk);
		}
		assertEquals(200, c.getResponseCode());
		return url;
	}

	/** Taps the main menu's update check; answers the text of the dialog it shows. */
	private static String check(MainActivity main) throws Exception {
		// Keeps the dialog shown before the tap, so the wait can tell when a new one appears.
		Dialog before = ShadowDialog.getLatestDialog();
		main.findViewById(R.id.main_check_update).performClick();
		ChatTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_content_update_dialog)).getText().toString();
	}

	@Test
	public void menuCheck_offersAnUploadedNewerVersion_whoseDownloadReachesTheInstaller() throws Exception {
		new ChatTestSupport();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Before any upload, the check shows the same resource string that type 5 uses.
		assertEquals(activity.getString(2131297162), check(main));
		// 3000 counting values, wrapping every 256 when cast to byte; the offer must give this
		// size as 3K.
		byte[] apk = new byte[3000];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		upload("seu-9.9.apk?versionName=9.9&upgradeDesc=fixes", apk);
		String offer = check(main);
		assertTrue(offer, offer.contains("9.9") && offer.contains("3K") && offer.contains("fixes"));
		// OK starts the download. The wait ends once the install intent has started, and by then
		// the progress reads 100%.
		ShadowDialog.getLatestDialog().findViewById(R.id.id_button_ok_update_dialog).performClick();
		ChatTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals("100%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_yellow_index)).getText().toString());
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent must grant read access to its URI, and reading that URI must give
		// back exactly the uploaded bytes.
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		try (InputStream in = main.getContentResolver().openInputStream(install.getData())) {
			in.transferTo(got);
		}
		assertArrayEquals(apk, got.toByteArray());
	}

	@Test
	public void downloadOfAMissingFile_reportsAnError() throws Exception {
		ApiServer.shared();
		String url = "http://127.0.0.1:" + Integer.getInteger("stub.port", ApiServer.DEFAULT_PORT) + "/update/none.apk";
		// Type 2 is passed so that the failure shows up as error2 in calls.
		new CustomProcessDialog(activity, caller, url, 2).show();
		ChatTestSupport.waitFor(() -> calls.contains("error2"));
	}
}
