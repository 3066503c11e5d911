package com.belrimex.application;

import android.app.Activity;
import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.belrimex.util.ACache;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.PreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * The application object: the process-wide context for the helpers that take none (BToast,
 * CustomToast, PreferencesUtils, NetworkUtils, CacheUtils), the list of open activities that
 * exit() closes, the image loader and the push service.
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;

	private List<Activity> activityList = new LinkedList<Activity>();

	private ACache aCache;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		JPushInterface.init(this);
		// Login sends the push registration id read from these preferences as user_pushid.
		String pushId = JPushInterface.getRegistrationID(this);
		if (pushId != null && !pushId.equals("")) {
			PreferencesUtils.setStringPreferences(CommonUtils.CONTACTS_NAME, "PushId", pushId);
		}
	}

	/**
	 * Registers an opened activity so exit() can close it. Activities already finishing are
	 * dropped from the list here.
	 */
	public void addActivity(Activity activity) {
		for (int i = activityList.size() - 1; i >= 0; i--) {
			if (activityList.get(i).isFinishing()) {
				activityList.remove(i);
			}
		}
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * Closes every registered activity.
	 */
	public void exit() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}

	/**
	 * The app's disk cache, in the folder "ACache" under the cache directory.
	 */
	public ACache getACache() {
		if (aCache == null) {
			aCache = new ACache(new File(getCacheDir(), "ACache"));
		}
		return aCache;
	}
}
