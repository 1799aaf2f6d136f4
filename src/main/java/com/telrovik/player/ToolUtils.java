/*
 * Static helpers for a short toast and for storing a boolean or string in private
 * SharedPreferences; commit() writes synchronously on the calling thread.
 */
package com.telrovik.player;

import android.content.Context;
import android.widget.Toast;

public class ToolUtils {
	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void writePrefValue(String prefsName, Context context, String key, boolean value) {
		context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(key, value)
				.commit();
	}

	public static void writePrefValue(String prefsName, Context context, String key, String value) {
		context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value)
				.commit();
	}
}
