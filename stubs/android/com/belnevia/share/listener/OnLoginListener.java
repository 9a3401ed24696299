/* Stand-in for the share module's OnLoginListener: how a third-party sign-in ended. */
package com.belnevia.share.listener;

import com.belnevia.share.thirdparty.ThirdParty;

public interface OnLoginListener {
	void onComplete(ThirdParty thirdParty, Object t);

	void onError(ThirdParty thirdParty, String errorMsg);

	void onCancel(ThirdParty thirdParty);
}
