package com.belnevia.seu.common.versionUpdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belnevia.seu.R;
import com.belnevia.seu.activity.main.ChatTestSupport;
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

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogsTest {
	private final List<String> calls = new ArrayList<String>();
	private final IDialogClickCaller caller = new IDialogClickCaller() {
		public void onOK(int type) {
			calls.add("ok" + type);
		}

		public void onCancle(int type) {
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
			assertEquals(type != 1 && type != 5, cancel);
			assertEquals(activity.getResources().getStringArray(2131623951)[type],
					((TextView) d.findViewById(R.id.id_title_update_dialog)).getText().toString());
			d.findViewById(cancel ? R.id.id_button_cancel_update_dialog : R.id.id_button_ok_update_dialog).performClick();
			assertEquals((cancel ? "cancel" : "ok") + type, calls.get(calls.size() - 1));
			assertTrue(!d.isShowing());
		}
	}

	@Test
	public void downloadHandsTheSameFileToTheInstaller() throws Exception {
		ApiServer.shared();
		String url = "http://127.0.0.1:" + Integer.getInteger("stub.port", ApiServer.DEFAULT_PORT) + "/update/seu-3.5.apk";
		byte[] apk = new byte[5000];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/octet-stream");
		try (OutputStream out = c.getOutputStream()) {
			out.write(apk);
		}
		assertEquals(200, c.getResponseCode());

		CustomProcessDialog d = new CustomProcessDialog(activity, caller, url, 1);
		d.show();
		ChatTestSupport.waitFor(() -> calls.contains("ok1"));
		assertEquals("100%", ((TextView) d.findViewById(R.id.id_yellow_index)).getText().toString());
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		try (InputStream in = activity.getContentResolver().openInputStream(install.getData())) {
			in.transferTo(got);
		}
		assertArrayEquals(apk, got.toByteArray());

		new CustomProcessDialog(activity, caller, url.replace("seu-3.5", "none"), 2).show();
		ChatTestSupport.waitFor(() -> calls.contains("error2"));
	}
}
