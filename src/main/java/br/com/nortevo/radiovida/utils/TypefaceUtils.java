/*
 * Loads fonts from the app's assets by path and keeps each successfully created Typeface in a
 * static map, so later requests for the same path reuse it. The named getters only pass fixed
 * asset paths to getTypeface.
 */
package br.com.nortevo.radiovida.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import br.com.nortevo.radiovida.R;

import java.util.HashMap;
import java.util.Map;

public final class TypefaceUtils {
	
	public static final String TAG = "TypefaceUtils";
	
	public static final String FONT_MONTSERRAT_BOLD = "fonts/Montserrat-Bold.ttf";
	public static final String FONT_MONTSERRAT_REGULAR = "fonts/Montserrat-Regular.ttf";
	public static final String FONT_OPENSANS_BOLD = "fonts/OpenSans-Bold.ttf";
	public static final String FONT_OPENSANS_REGULAR = "fonts/OpenSans-Regular.ttf";

	/**
	 * Keyed by asset path and shared across all callers. Nothing removes entries.
	 */
	private static Map<String, android.graphics.Typeface> typefaceCache = new HashMap<String, android.graphics.Typeface>();

	public static Typeface getMontserratBold(Context context) {
		return getTypeface(context, FONT_MONTSERRAT_BOLD);
	}

	public static Typeface getMontserratRegular(Context context) {
		return getTypeface(context, FONT_MONTSERRAT_REGULAR);
	}

	public static Typeface getOpenSansBold(Context context) {
		return getTypeface(context, FONT_OPENSANS_BOLD);
	}

	public static Typeface getOpenSansRegular(Context context) {
		return getTypeface(context, FONT_OPENSANS_REGULAR);
	}

	public static Typeface getTypeface(Context context, String fontName) {
		android.graphics.Typeface typeface = null;
		// A null context or a blank font path returns null without touching the cache.
		if (context != null && !StringUtils.isEmpty(fontName)) {
			if (typefaceCache.containsKey(fontName)) {
				typeface = typefaceCache.get(fontName);
			} else {
				try {
					typeface = android.graphics.Typeface.createFromAsset(context.getAssets(), fontName);
				} catch (Exception e) {
					// A failed load is logged and returns null without caching anything, so the
					// next request for that path tries the asset again.
					Log.v(TAG, String.format(context.getString(R.string.font_not_found), fontName));
					return typeface;
				}
				typefaceCache.put(fontName, typeface);
			}
		}
		return typeface;
	}
}
