/*
 * Reads and writes string values in private SharedPreferences files, with the file chosen by name
 * on each call. It uses the BaseApplication context, so no Activity is needed.
 */
package com.belrimex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrimex.application.BaseApplication;

/**
 * String values in the app's private preference files: (file name, key, value).
 */
public class PreferencesUtils {

	public static String getStringPreferences(String name, String key, String defValue) {
		SharedPreferences preferences = BaseApplication.getInstance().getSharedPreferences(name,
				Context.MODE_PRIVATE);
		return preferences.getString(key, defValue);
	}

	public static void setStringPreferences(String name, String key, String value) {
		SharedPreferences preferences = BaseApplication.getInstance().getSharedPreferences(name,
				Context.MODE_PRIVATE);
		// commit writes on the calling thread, and its success flag is ignored.
		preferences.edit().putString(key, value).commit();
	}
}
