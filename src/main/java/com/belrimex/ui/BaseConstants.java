package com.belrimex.ui;

import android.os.Environment;

import com.belrimex.application.BaseApplication;
import com.belrimex.knifemarket.app.R;

import java.io.File;

/**
 * Folders the app keeps on external storage, under the app's name like CacheUtils.
 */
public class BaseConstants {

	static String Save_RootFile = BaseApplication.getInstance().getString(R.string.app_name);

	/**
	 * Cache folder emptied by "清除缓存"; the URL cache of CacheUtils lies inside it.
	 */
	public static String CACHE_PATH = Environment.getExternalStorageDirectory()
			+ File.separator + Save_RootFile + File.separator + "cache/";

	/**
	 * Saved pictures (the share icon); ends with a separator so a file name can be appended.
	 */
	public static String CACHE_SAVE_IMG_PATH = Environment.getExternalStorageDirectory()
			+ File.separator + Save_RootFile + File.separator + "img/";
}
