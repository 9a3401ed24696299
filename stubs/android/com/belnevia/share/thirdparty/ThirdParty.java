/* Stand-in for the share module's ThirdParty: the third-party services a post can be shared to. */
package com.belnevia.share.thirdparty;

public enum ThirdParty {
	RENREN, SINA, TENCENT
}
