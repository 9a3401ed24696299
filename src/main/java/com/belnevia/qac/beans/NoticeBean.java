/*
 * Holds a notice for display: author, gender, target Uri and text. init stores these and builds
 * styledTextForDisplay from the prefix, two spaces and the text, colouring only the prefix. For a
 * five-character prefix, the colour span covers offsets 0 to 5.
 */
package com.belnevia.qac.beans;

import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

public class NoticeBean {
	public String headUrl;
	public String userName;
	public CharSequence text;
	public String gender;
	public Uri uri;

	public CharSequence styledTextForDisplay;

	public CharSequence getStyledTextForDisplay() {
		return styledTextForDisplay;
	}

	public void init(String headUrl, String prefix, int prefixColor,
			String userName, String gender, CharSequence text, Uri uri) {
		this.gender = gender;
		this.headUrl = headUrl;
		this.userName = userName;

		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(prefix).append("  ").append(text);
		builder.setSpan(new ForegroundColorSpan(prefixColor), 0, prefix
				.length(), 0);

		styledTextForDisplay = builder;
		this.text = text;
		this.uri = uri;
	}
}
