/*
 * Reports whether the device has a connected network and of which kind. Each call asks the
 * application's ConnectivityManager for the active network again, with nothing cached. Both public
 * methods go through getActiveNetworkInfo, so a missing service and no active network both read as
 * no connection.
 */
package com.belrimex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belrimex.application.BaseApplication;

/**
 * The device's network state.
 */
public class NetworkUtils {

	/**
	 * These values are what getNetworkState returns.
	 */
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_MOBILE = 2;

	private static NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return null;
		}
		return manager.getActiveNetworkInfo();
	}

	/**
	 * Whether a network connection is up.
	 */
	public static boolean isNetworkAvailable() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 0: no network, 1: Wi-Fi, 2: mobile (or any other connected network).
	 */
	public static int getNetworkState() {
		NetworkInfo info = getActiveNetworkInfo();
		// A network that exists but is not connected, such as one still connecting, counts as
		// none.
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NETWORK_WIFI;
		}
		// Any connected type other than Wi-Fi ends here, not only cellular.
		return NETWORK_MOBILE;
	}
}
