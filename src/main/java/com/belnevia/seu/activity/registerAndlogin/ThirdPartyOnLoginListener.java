/*
 * Forwards sign-in callbacks to a share listener: completion and cancel pass straight through, and
 * an error is first shown as a short toast on the given activity and then passed on.
 */
package com.belnevia.seu.activity.registerAndlogin;

import android.app.Activity;
import android.widget.Toast;

import com.belnevia.share.listener.OnLoginListener;
import com.belnevia.share.listener.OnShareListener;
import com.belnevia.share.thirdparty.ThirdParty;

/**
 * Third-party sign-in for a screen that shares: a failure is shown, and the share listener gets
 * what the sign-in reports.
 */
public class ThirdPartyOnLoginListener implements OnLoginListener {
	private final Activity activity;
	private final OnShareListener shareListener;

	public ThirdPartyOnLoginListener(Activity activity, Object callback, OnShareListener shareListener, boolean isShare) {
		this.activity = activity;
		this.shareListener = shareListener;
	}

	@Override
	public void onComplete(ThirdParty thirdParty, Object t) {
		// shareListener is dereferenced directly in each callback, so the constructor must be
		// given a non-null one.
		shareListener.onComplete(thirdParty, t);
	}

	@Override
	public void onError(ThirdParty thirdParty, String errorMsg) {
		Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
		shareListener.onError(thirdParty, errorMsg);
	}

	@Override
	public void onCancel(ThirdParty thirdParty) {
		shareListener.onCancel(thirdParty);
	}
}
