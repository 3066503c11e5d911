package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare, which can't be had here. It shares
 * nothing: show() logs what it was asked to share and to which platform, and records it in SHARED
 * (one map per share: platform, title, titleUrl, text, url, imagePath, site, siteUrl, silent,
 * notification), where tests read it.
 */
public class OnekeyShare {

	/** Every share asked for, oldest first. */
	public static final List<Map<String, String>> SHARED = Collections
			.synchronizedList(new ArrayList<Map<String, String>>());

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void setNotification(int icon, String title) {
		params.put("notification", title);
	}

	public void setPlatform(String platform) {
		params.put("platform", platform);
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setSilent(boolean silent) {
		params.put("silent", String.valueOf(silent));
	}

	public void show(Context context) {
		Map<String, String> share = new LinkedHashMap<String, String>(params);
		SHARED.add(share);
		Log.i("OnekeyShare", "share " + share);
	}
}
