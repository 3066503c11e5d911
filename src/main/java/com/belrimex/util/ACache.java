package com.belrimex.util;

import java.io.File;

/**
 * The app's disk cache folder (BaseApplication.getACache()). "清除缓存" in the settings empties it
 * with clear().
 */
public class ACache {

	private File cacheDir;

	public ACache(File cacheDir) {
		this.cacheDir = cacheDir;
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * Deletes everything in the cache folder; the folder itself stays.
	 */
	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				FileUtils.delFile(file);
			}
		}
	}
}
