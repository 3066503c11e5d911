package com.belrimex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belrimex.application.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

/**
 * File helpers: text files (the URL cache), copies, deletion and picture compression.
 */
public class FileUtils {

	private static final String CHARSET = "UTF-8";

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static void delFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delFile(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * The whole file as UTF-8 text.
	 */
	public static String readTextFile(File file) throws IOException {
		Reader reader = new InputStreamReader(new FileInputStream(file), CHARSET);
		try {
			StringBuilder builder = new StringBuilder();
			char[] buffer = new char[4096];
			int count;
			while ((count = reader.read(buffer)) != -1) {
				builder.append(buffer, 0, count);
			}
			return builder.toString();
		} finally {
			reader.close();
		}
	}

	/**
	 * Writes the text as UTF-8, replacing the file and making its folders.
	 */
	public static void writeTextFile(File file, String text) throws IOException {
		makeParent(file);
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes(CHARSET));
		} finally {
			out.close();
		}
	}

	/**
	 * Copies the stream into the file, replacing it and making its folders. The stream is closed.
	 */
	public static void writeTextFile(File file, InputStream in) throws IOException {
		makeParent(file);
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			out.close();
			in.close();
		}
	}

	/**
	 * Makes a JPEG copy of a picture of at most maxBytes (when the picture allows it): the
	 * picture is scaled down until it fits at quality ImageUtils.JPEG_QUALITY. The copy is written
	 * to the app's cache folder and returned.
	 */
	public static File compressImg(File src, int maxBytes) throws IOException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src.getAbsolutePath(), bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			throw new IOException("not a picture: " + src);
		}
		// Start at no more than 1280 pixels on the longer side.
		int sampleSize = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > 1280) {
			sampleSize *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), options);
		if (bitmap == null) {
			throw new IOException("not a picture: " + src);
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, ImageUtils.JPEG_QUALITY, out);
		while (out.size() > maxBytes && Math.max(bitmap.getWidth(), bitmap.getHeight()) > 160) {
			Bitmap smaller = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 3 / 4,
					bitmap.getHeight() * 3 / 4, true);
			if (smaller != bitmap) {
				bitmap.recycle();
			}
			bitmap = smaller;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, ImageUtils.JPEG_QUALITY, out);
		}
		bitmap.recycle();

		File dest = new File(BaseApplication.getInstance().getCacheDir(), "compress_"
				+ src.getName() + ".jpg");
		makeParent(dest);
		OutputStream fileOut = new FileOutputStream(dest);
		try {
			out.writeTo(fileOut);
		} finally {
			fileOut.close();
		}
		return dest;
	}

	private static void makeParent(File file) {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
	}
}
