/*
 * Null-safe string checks. isEmpty treats null, empty and whitespace-only text as empty. equals
 * treats two nulls as equal and exactly one null as unequal.
 */
package br.com.nortevo.radiovida.utils;

import android.text.TextUtils;

public final class StringUtils {
	
	public static boolean isEmpty(String text) {
		return text == null ? true : TextUtils.isEmpty(text.trim());
	}
	
	public static boolean isNotEmpty(String text) {
		return !isEmpty(text);
	}
	
	public static boolean equals(String text1, String text2) {
		boolean equals;
		// The both-null case goes first, so in the last branch text1 is known to be non-null when
		// it is dereferenced.
		if (text1 == null && text2 == null) {
			equals = true;
		} else if (text2 != null) {
			equals = text2.equals(text1);
		} else {
			equals = text1.equals(text2);
		}
		return equals;
	}
	
	public static boolean notEquals(String text1, String text2) {
		return !equals(text1, text2);
	}
}
