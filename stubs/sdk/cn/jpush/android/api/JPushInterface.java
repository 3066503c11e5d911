// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface): only the members the app
// calls. It connects to no push service; it gives the app a stable registration id and does
// nothing on the activity hooks.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

	private static final String PREFS = "jpush_standin";
	private static final String KEY_REGISTRATION_ID = "registration_id";

	/**
	 * Starts the push service: here, makes sure the registration id exists.
	 */
	public static void init(Context context) {
		getRegistrationID(context);
	}

	/**
	 * The id of this installation, made once (19 hex digits like JPush's) and kept in the
	 * stand-in's own preferences.
	 */
	public static synchronized String getRegistrationID(Context context) {
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS,
				Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_REGISTRATION_ID, "");
		if (id.equals("")) {
			id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
			prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
		}
		return id;
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
