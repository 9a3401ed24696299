/* Stand-in for the share module's OnShareListener: how a share ended. */
package com.belnevia.share.listener;

import com.belnevia.share.thirdparty.ThirdParty;

public interface OnShareListener {
	void onError(ThirdParty thirdParty, String errorMsg);

	void onComplete(ThirdParty thirdParty, Object t);

	void onCancel(ThirdParty thirdParty);
}
