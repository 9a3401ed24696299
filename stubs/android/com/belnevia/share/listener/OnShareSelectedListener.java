/* Stand-in for the share module's OnShareSelectedListener: the service picked in the ShareDialog. */
package com.belnevia.share.listener;

import com.belnevia.share.thirdparty.ThirdParty;

public interface OnShareSelectedListener {
	void onShareSelected(ThirdParty thirdParty);
}
