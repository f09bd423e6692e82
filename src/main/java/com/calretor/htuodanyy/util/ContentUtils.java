package com.calretor.htuodanyy.util;

import android.content.Context;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji (characters outside the BMP) travel to the server as "[e]hex[/e]" text, e.g. U+1F600 is
 * "[e]1f600[/e]".
 */
public class ContentUtils {

	private static final Pattern EMOJI = Pattern.compile("\\[e\\]([0-9a-fA-F]{1,6})\\[/e\\]");

	public static String encode(Context context, String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); ) {
			int cp = text.codePointAt(i);
			if (cp > 0xFFFF) {
				sb.append("[e]").append(Integer.toHexString(cp)).append("[/e]");
			} else {
				sb.append((char) cp);
			}
			i += Character.charCount(cp);
		}
		return sb.toString();
	}

	// text typed by the user, made ready for the server
	public static String formatInput(Context context, String text) {
		return encode(context, text);
	}

	// server text back to displayable emoji
	public static CharSequence formatText(Context context, TextView textView, String text) {
		Matcher m = EMOJI.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			int cp = Integer.parseInt(m.group(1), 16);
			m.appendReplacement(sb, Character.isValidCodePoint(cp)
					? Matcher.quoteReplacement(new String(Character.toChars(cp))) : "$0");
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
