/*
 * Keeps response bodies as text files in an app-named folder on external storage, one file per
 * URL, with the file name built from the URL by SetUrlToFilePath. setUrlCache writes a file,
 * clearCacheByUrl deletes it, and getUrlCache reads it back only if its age, measured from the
 * file's last-modified time, is within the limit for the current network type.
 */
package com.belrimex.knifemarket.net;

import android.os.Environment;
import android.util.Log;

import com.belrimex.application.BaseApplication;
import com.belrimex.knifemarket.app.R;
import com.belrimex.util.FileUtils;
import com.belrimex.util.NetworkUtils;

import java.io.File;
import java.io.IOException;

public class CacheUtils {
	private static final String TAG = CacheUtils.class.getName();
	/**
	 * Read once at class load from the app name resource, so BaseApplication's instance must exist
	 * before this class is first used.
	 */
	static String Save_RootFile = BaseApplication.getInstance().getString(R.string.app_name);
	public static String CACHE_TYPE_FILE_PATH = Environment
			.getExternalStorageDirectory() + File.separator + Save_RootFile
			+ File.separator + "cache/filecache/";
	// wifi 时网络缓存过期时限
	private static final int CONFIG_CACHE_WIFI_TIMEOUT = 1568930816;
	// 移动网络时网络缓存过期时限
	private static final int CONFIG_CACHE_MOBILE_TIMEOUT = 60 * 60 * 24 * 7 * 1000;// 一周

	/**
	 * Returns null for a null URL, a missing file, a read failure or a stale file; offline, a file
	 * of any age is returned. Example on NETWORK_MOBILE: a file written eight days ago is
	 * 691,200,000 ms old, which is above the 604,800,000 ms week limit, so the result is null.
	 */
	public static String getUrlCache(String url) {
		String content = null;
		try {
			if (url == null)
				return content;
			String saveFileName = null;
			int networkStatusType = NetworkUtils.getNetworkState();// 0:无网 1：wifi
															// 2：cmwap
			saveFileName = SetUrlToFilePath(CACHE_TYPE_FILE_PATH, url);
			File savefile = new File(saveFileName);

			if (savefile.exists() && savefile.isFile()) {

				long expiredTime = System.currentTimeMillis()
						- savefile.lastModified();
				Log.d(TAG,savefile.getAbsolutePath() + " expiredTime:" + expiredTime / (1000 * 60) + "min");
				// A modification time in the future gives a negative age, and with any network
				// present such a file is not used.
				if (networkStatusType != NetworkUtils.NETWORK_NONE && expiredTime < 0) {
					return null;
				}
				if (networkStatusType == NetworkUtils.NETWORK_WIFI
						&& expiredTime > CONFIG_CACHE_WIFI_TIMEOUT) {
					return null;
				}
				if (networkStatusType == NetworkUtils.NETWORK_MOBILE
						&& expiredTime > CONFIG_CACHE_MOBILE_TIMEOUT) {
					return null;
				}
				content = FileUtils.readTextFile(savefile);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;
	}

	public static String SetUrlToFilePath(String path, String url) {
		String fullPath = path;
		fullPath += url.replaceAll("[/|&|?|:|%]+", "_");
		fullPath += ".dat";
		return fullPath;
	}

	/**
	 * 缓存数据到本地--File
	 * 
	 * @param data
	 * @param url
	 */
	public static void setUrlCache(String data, String url) {
		String saveFilePath = CacheUtils.CACHE_TYPE_FILE_PATH;
		saveFilePath = SetUrlToFilePath(saveFilePath, url);
		File file = new File(saveFilePath);
		try {
			FileUtils.writeTextFile(file, data);
		} catch (IOException e) {
			Log.d(TAG, "write " + file.getAbsolutePath() + " data failed!");
			e.printStackTrace();
		}
	}

	/**
	 * 清除url所链接的本地缓存
	 * 
	 * @param url
	 */
	public static void clearCacheByUrl(String url) {
		String saveFilePath = CACHE_TYPE_FILE_PATH;
		saveFilePath = SetUrlToFilePath(saveFilePath, url);
		File file = new File(saveFilePath);
		FileUtils.delFile(file);
	}
}
