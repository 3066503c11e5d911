package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (2.x API), which can't be had here.
 * Only the member the app calls; it sets nothing up, sharing is recorded by OnekeyShare.
 */
public class ShareSDK {

	public static void initSDK(Context context) {
		Log.i("ShareSDK", "initSDK");
	}
}
