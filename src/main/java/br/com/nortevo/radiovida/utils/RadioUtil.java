/*
 * Static Android helpers. They read the app version name, resolve string resources, show an alert
 * whose OK button returns focus to a field, check email syntax with the platform email pattern,
 * and parse a query string into a map.
 */
package br.com.nortevo.radiovida.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;

import br.com.nortevo.radiovida.R;

import java.util.HashMap;
import java.util.Map;

public class RadioUtil {
	private static final String TAG = "RadioUtil";

	private RadioUtil() {}

	public static String getVersion(Activity activity) {
		String versionName = null;
		try {
			versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to "1.0" when the package cannot be found, so callers always get a
			// version string.
			Log.e(TAG, e.getMessage(), e);
			versionName = "1.0";
		}
		return versionName;
	}

	public static String getString(final Activity activity, final int id) {
		return activity.getResources().getString(id);
	}

	public static String getAppName(Activity activity) {
		return getString(activity, R.string.app_name);
	}

	/**
	 * Titled with the app name. Pressing OK requests focus on editText, so the user lands back on
	 * the field the message is about; editText must not be null.
	 */
	public static void showAlertMessage(final Activity activity, final String message, final EditText editText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.app_name).setMessage(message).setPositiveButton(getString(activity, R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				editText.requestFocusFromTouch();
			}
		});
		builder.show();
	}
	
	public static boolean isValidEmail(String email) {
		// A null email is reported invalid without running the matcher.
		return email != null ? Patterns.EMAIL_ADDRESS.matcher(email).matches() : false;
	}
	
	/**
	 * Returns a map where the key is the parameter name and the value the parameter value.
	 *
	 * @param query The query string.
	 * @return The map with all parameters or null if query param is null
	 */
	public static Map<String, String> getQueryComponents(String query) {
		// Gives null, not an empty map, for a null query. Pairs lacking a value are dropped, and
		// later duplicate keys overwrite earlier ones. Text after a second "=" is cut off, and
		// nothing is URL-decoded. For example "a=1&b&c=x=y&a=" gives {a=1, c=x}.
		Map<String, String> queryComponents = null;
		if(query != null) {
			String[] keyValueString = query.split("&");
			queryComponents = new HashMap<String, String>();
			for (String keyValueStr : keyValueString) {
				String[] keyValueArray = keyValueStr.split("=");
				if(keyValueArray.length >= 2){
					String key = keyValueArray[0];
					String value = keyValueArray[1];
					queryComponents.put(key, value);
				}
			}
		}
		return queryComponents;
	}

}
