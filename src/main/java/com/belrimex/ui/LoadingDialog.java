/*
 * Builds its content in code, not from a layout: a centred vertical column with a spinner above
 * the fixed text, padded on all sides.
 */
package com.belrimex.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal "加载中..." spinner shown while a request runs.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		this(context, true);
	}

	/**
	 * @param cancelable
	 *            whether the back key closes the dialog
	 */
	public LoadingDialog(Context context, boolean cancelable) {
		super(context);
		// Must come before setContentView below, as the framework refuses window features once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(cancelable);
		// A touch outside never closes the dialog; only the back key can, and only when
		// cancelable.
		setCanceledOnTouchOutside(false);

		// 20 dp in pixels; at density 2.0 that is 40 px round the column and 20 px between spinner
		// and text.
		int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);

		ProgressBar progressBar = new ProgressBar(context);
		layout.addView(progressBar);

		TextView message = new TextView(context);
		message.setText("加载中...");
		message.setPadding(0, padding / 2, 0, 0);
		layout.addView(message);

		setContentView(layout);
	}
}
