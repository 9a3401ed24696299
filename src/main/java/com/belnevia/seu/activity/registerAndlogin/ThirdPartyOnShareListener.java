/*
 * Writes each share outcome to the debug log through LogUtil, with the third party and, for
 * errors, the message; nothing is shown to the user and no state changes.
 */
package com.belnevia.seu.activity.registerAndlogin;

import com.belnevia.seu.util.LogUtil;
import com.belnevia.share.listener.OnShareListener;
import com.belnevia.share.thirdparty.ThirdParty;

/**
 * Share events that follow a third-party sign-in; they are only logged.
 */
public class ThirdPartyOnShareListener implements OnShareListener {
	@Override
	public void onError(ThirdParty thirdParty, String errorMsg) {
		LogUtil.getLogger().d("share error " + thirdParty + ": " + errorMsg);
	}

	@Override
	public void onComplete(ThirdParty thirdParty, Object t) {
		LogUtil.getLogger().d("share complete " + thirdParty);
	}

	@Override
	public void onCancel(ThirdParty thirdParty) {
		LogUtil.getLogger().d("share cancel " + thirdParty);
	}
}
