package com.belrimex.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Short message toast, shown with the BToast layout.
 */
public class CustomToast {

	/**
	 * Shows the text with the application context, so it needs no Activity.
	 */
	public static void show(String text) {
		BToast.show(text);
	}

	public static void show(Context context, String text) {
		BToast.makeText(context, text, Toast.LENGTH_SHORT, false).show();
	}
}
