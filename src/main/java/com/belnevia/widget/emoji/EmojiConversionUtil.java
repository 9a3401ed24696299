/*
 * Turns Unicode face characters in text into ImageSpans that show bundled drawables, and builds
 * single-face spans for input fields. A lazily created singleton pairs each character with its
 * drawable once. The same face list is what the face panel shows.
 */
package com.belnevia.widget.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.belnevia.widget.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the faces of a text (Unicode emoji characters) as their pictures.
 */
public class EmojiConversionUtil {
	/**
	 * CHARACTERS and IMAGES are parallel arrays: index i of one belongs with index i of the other,
	 * so both must keep the same order and length.
	 */
	private static final String[] CHARACTERS = {
			"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE1C", "\uD83D\uDE0E",
			"\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDE34", "\uD83D\uDE33", "\uD83D\uDE14", "\uD83D\uDC4D",
			"\uD83D\uDC4E", "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83D\uDCAA", "\u2764", "\uD83C\uDF39", "\uD83C\uDF89"};
	private static final int[] IMAGES = {
			R.drawable.widget_emoji_01, R.drawable.widget_emoji_02, R.drawable.widget_emoji_03, R.drawable.widget_emoji_04,
			R.drawable.widget_emoji_05, R.drawable.widget_emoji_06, R.drawable.widget_emoji_07, R.drawable.widget_emoji_08,
			R.drawable.widget_emoji_09, R.drawable.widget_emoji_10, R.drawable.widget_emoji_11, R.drawable.widget_emoji_12,
			R.drawable.widget_emoji_13, R.drawable.widget_emoji_14, R.drawable.widget_emoji_15, R.drawable.widget_emoji_16,
			R.drawable.widget_emoji_17, R.drawable.widget_emoji_18, R.drawable.widget_emoji_19, R.drawable.widget_emoji_20,
			R.drawable.widget_emoji_21};
	private static EmojiConversionUtil sInstance;
	private final List<Emoji> mEmojis = new ArrayList<Emoji>();

	private EmojiConversionUtil() {
		for (int i = 0; i < CHARACTERS.length; i++) {
			mEmojis.add(new Emoji(IMAGES[i], CHARACTERS[i]));
		}
	}

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized EmojiConversionUtil getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new EmojiConversionUtil();
		}
		return sInstance;
	}

	List<Emoji> getEmojis() {
		return mEmojis;
	}

	/**
	 * The text with each face character drawn as its picture; null reads as "".
	 */
	public SpannableString getExpressionString(Context context, String text) {
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		String plain = spannable.toString();
		// Every face is searched in the plain text and each non-overlapping occurrence gets its
		// own span. A face that does not occur adds nothing.
		for (Emoji emoji : mEmojis) {
			int start = plain.indexOf(emoji.getCharacter());
			while (start >= 0) {
				int end = start + emoji.getCharacter().length();
				spannable.setSpan(newSpan(context, emoji.getId()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The search resumes at the end of the match. For a two-char face that occurs at 0
				// and at 2, spans are set on 0-2 and 2-4.
				start = plain.indexOf(emoji.getCharacter(), end);
			}
		}
		return spannable;
	}

	/**
	 * The face character shown as the picture imgId, to be inserted into an input.
	 */
	public SpannableString addFace(Context context, int imgId, String character) {
		SpannableString spannable = new SpannableString(character);
		spannable.setSpan(newSpan(context, imgId), 0, character.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	private ImageSpan newSpan(Context context, int imgId) {
		Drawable drawable = context.getResources().getDrawable(imgId);
		// 20 dp turned into pixels: at density 2 each picture is 40x40 px.
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		drawable.setBounds(0, 0, size, size);
		return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
	}
}
