package com.belrimex.ui;

/**
 * Short hint toast, shown with the BToast layout.
 */
public class ForumToast {

	public static void show(String text) {
		BToast.show(text);
	}
}
