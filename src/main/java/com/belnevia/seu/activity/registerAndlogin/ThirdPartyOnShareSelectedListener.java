/*
 * When the user picks a target, builds the share text and hands it to ShareManager with the title
 * and image URL. The constructor keeps the activity, title, content and image URL; id and type are
 * accepted but not stored.
 */
package com.belnevia.seu.activity.registerAndlogin;

import android.app.Activity;

import com.belnevia.share.ShareManager;
import com.belnevia.share.listener.OnShareSelectedListener;
import com.belnevia.share.thirdparty.ThirdParty;

/**
 * Shares a post ("#title#content" and its first picture) to the third party picked in the
 * ShareDialog.
 */
public class ThirdPartyOnShareSelectedListener implements OnShareSelectedListener {
	private final Activity activity;
	private final String title, content, imageUrl;

	public ThirdPartyOnShareSelectedListener(Activity activity, String title, String content, String id, int type,
			String imageUrl) {
		this.activity = activity;
		this.title = title;
		this.content = content;
		this.imageUrl = imageUrl;
	}

	@Override
	public void onShareSelected(ThirdParty thirdParty) {
		// A non-empty title is wrapped in hashes before the content, so title "Trip" and content
		// "Photos" give "#Trip#Photos"; an empty title gives just the content.
		String text = (title.length() > 0 ? "#" + title + "#" : "") + content;
		ShareManager.getInstance(activity).share(thirdParty, title, text, imageUrl);
	}
}
