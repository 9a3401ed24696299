/*
 * Builds file-service URLs for avatars, post images and reply images in three sizes, plus the
 * upload endpoint, all under one domain. The domain is derived from the apiUrl meta value.
 * getDomain computes it on first use and caches it in a static field that every builder reads
 * through.
 */
package com.belnevia.qac.util;

import android.text.TextUtils;
import android.util.Log;

import com.belnevia.widget.utils.AppUtils;

public class UrlConfig {

	// 根据接口地址得到domain
	private static String domain;

	public static final String getUserAvatarUrl(long id) {
		return getUrl("user-avatar", id);
	}

	public static final String getPostImgSmallUrl(long id) {
		// Size variants differ only by the path segment z0 or z1; the original-size URL has no
		// segment.
		return getUrl("post-img/z0", id);
	}

	public static final String getPostImgMidUrl(long id) {
		return getUrl("post-img/z1", id);
	}

	public static final String getPostImgOriUrl(long id) {
		return getUrl("post-img", id);
	}

	public static final String getReplyImgSmallUrl(long id) {
		return getUrl("reply-img/z0", id);
	}

	public static final String getReplyImgMidUrl(long id) {
		return getUrl("reply-img/z1", id);
	}

	public static final String getReplyImgOriUrl(long id) {
		return getUrl("reply-img", id);
	}

	public static final String getUploadUrl() {
		return getUrl("api/upload");
	}

	public static final String getUrl(String bizKey) {
		return getDomain() + "/" + bizKey;
	}

	public static final String getUrl(String bizKey, long id) {
		// For example, with domain base/fs, getUserAvatarUrl(42) gives base/fs/user-avatar/42.
		return getDomain() + "/" + bizKey + "/" + id;
	}

	// 取apiUrl最后一个"/"之前的部分，再加上"/fs"
	private static final String getDomain() {
		// An empty field means the domain has not been computed yet. Once it is set, later changes
		// to apiUrl are not seen.
		if (!TextUtils.isEmpty(domain)) {
			return domain;
		} else {
			final String service = AppUtils.getMetaString("apiUrl");
			// For example, an apiUrl of base/api drops the last segment and gives base/fs.
			domain = service.substring(0, service.lastIndexOf("/")) + "/fs";
			Log.v("ddd", "domain:" + domain);
			return domain;
		}
	}
}
