/*
 * Stand-in for the share module's ShareManager (third-party share and sign-in SDKs that can't be
 * had): a share goes to Android's own share sheet as text and is reported to the share listener.
 */
package com.belnevia.share;

import android.app.Activity;
import android.content.Intent;

import com.belnevia.share.listener.OnLoginListener;
import com.belnevia.share.listener.OnShareListener;
import com.belnevia.share.thirdparty.ThirdParty;

public class ShareManager {
	private static ShareManager instance;
	private Activity activity;
	private OnShareListener shareListener;

	public static synchronized ShareManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new ShareManager();
		}
		instance.activity = activity;
		return instance;
	}

	public void setOnLoginListener(OnLoginListener listener) {
	}

	public void setOnShareListener(OnShareListener listener) {
		shareListener = listener;
	}

	public void share(ThirdParty thirdParty, String title, String text, String imageUrl) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, imageUrl == null || imageUrl.length() == 0 ? text : text + " " + imageUrl);
		try {
			activity.startActivity(Intent.createChooser(send, thirdParty.name()));
			if (shareListener != null) {
				shareListener.onComplete(thirdParty, text);
			}
		} catch (RuntimeException e) {
			if (shareListener != null) {
				shareListener.onError(thirdParty, e.getMessage());
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
