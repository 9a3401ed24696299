package com.belnevia.widget.utils;

public class StringUtils {

	/**
	 * Counts characters as the user sees them: a surrogate pair (e.g. an emoji) counts as one.
	 */
	public static int count(String text) {
		return text == null ? 0 : text.codePointCount(0, text.length());
	}
}
