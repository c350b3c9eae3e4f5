/*
 * Static helpers for short toasts and for null or blank string checks.
 */
package br.com.nortevo.radiovida.sl;

import android.content.Context;
import android.widget.Toast;

import br.com.nortevo.radiovida.utils.StringUtils;

public class SLUtil {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * This overload takes a string resource id instead of text.
     */
    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only null is true; "" gives false here, unlike stringEmpty.
     */
    public static boolean stringNull(String value) {
        return value == null;
    }

    /**
     * True for null, empty or whitespace only.
     */
    public static boolean stringEmpty(String value) {
        return StringUtils.isEmpty(value);
    }
}
