/*
 * Builds a non-cancelable dialog that swaps its window content for a custom layout, then lets
 * callers set the title, message and buttons through setters that return this so calls can be
 * chained. The constructor already shows the dialog, so show() is only needed after a dismiss.
 * Both buttons go through one shared listener, which closes the dialog and then passes the click
 * to the stored positive or negative callback, chosen by view id. Call setWarn before setMessage,
 * because the warning colour is applied by the message setters.
 */
package com.belrimex.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.knifemarket.app.R;

public class BAlertDialog
{
	private Button positiveButton, negativeButton;
	private AlertDialog alertDialog;
	private OnClickListener positiveClickListener, negativeButtonClickListener;

	private TextView titleView, messageView, text_line_v;
	/**
	 * One-shot flag: the next setMessage call uses it for a red title, then clears it.
	 */
	private boolean isWarn = false;// 是否警告
	private OnClickListener onClickListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			// Dismissal comes first, so either button closes the dialog even when no callback was
			// given.
			alertDialog.dismiss();
			if (positiveClickListener != null && v.getId() == R.id.ok)
				positiveClickListener.onClick(v);
			if (negativeButtonClickListener != null && v.getId() == R.id.no)
				negativeButtonClickListener.onClick(v);
		}
	};

	public BAlertDialog(Context context)
	{
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		// The dialog is shown before its window content is set, so the dialog's own content setup
		// has already run and does not replace the custom layout.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.balertdialog);
		titleView = (TextView) window.findViewById(R.id.title);
		messageView = (TextView) window.findViewById(R.id.message);
		text_line_v = (TextView) window.findViewById(R.id.text_line_v);
		positiveButton = (Button) window.findViewById(R.id.ok);
		negativeButton = (Button) window.findViewById(R.id.no);
		positiveButton.setOnClickListener(onClickListener);
		negativeButton.setOnClickListener(onClickListener);
	}

	public BAlertDialog setTitle(int resId)
	{
		titleView.setText(resId);
		return this;
	}

	public BAlertDialog setTitle(String title)
	{
		titleView.setText(title);
		return this;
	}

	public BAlertDialog setMessage(int resId)
	{
		messageView.setText(resId);
		// The title is reset to white on every call, so a dialog that is set up again does not
		// keep an earlier red warning.
		titleView.setBackgroundResource(R.drawable.dialog_top_white);
		if(isWarn){
			titleView.setBackgroundResource(R.drawable.dialog_top_red);
			isWarn = false;
		}
		return this;
	}

	public BAlertDialog setMessage(String message)
	{
		messageView.setText(message);
		titleView.setBackgroundResource(R.drawable.dialog_top_white);
		if(isWarn){
			titleView.setBackgroundResource(R.drawable.dialog_top_red);
			isWarn = false;
		}
		return this;
	}

	public BAlertDialog setPositiveButton(String text, OnClickListener listener)
	{
		// Setting the positive button hides the negative button and the divider, so
		// setNegativeButton must be called after it to keep two buttons.
		text_line_v.setVisibility(View.GONE);
		negativeButton.setVisibility(View.GONE);
		positiveButton.setText(text);
		positiveClickListener = listener;
		positiveButton.setOnClickListener(onClickListener);
		positiveButton.setVisibility(View.VISIBLE);
		return this;
	}

	public BAlertDialog setPositiveButton(int resId, OnClickListener listener)
	{
		text_line_v.setVisibility(View.GONE);
		negativeButton.setVisibility(View.GONE);
		positiveButton.setText(resId);
		positiveClickListener = listener;
		positiveButton.setOnClickListener(onClickListener);
		positiveButton.setVisibility(View.VISIBLE);
		return this;
	}

	public BAlertDialog setNegativeButton(String text, OnClickListener listener)
	{
		// The divider is shown again because setPositiveButton may have hidden it.
		text_line_v.setVisibility(View.VISIBLE);
		negativeButton.setText(text);
		negativeButtonClickListener = listener;
		negativeButton.setOnClickListener(onClickListener);
		negativeButton.setVisibility(View.VISIBLE);
		return this;
	}

	public BAlertDialog setNegativeButton(int resId, OnClickListener listener)
	{
		text_line_v.setVisibility(View.VISIBLE);
		negativeButton.setText(resId);
		negativeButtonClickListener = listener;
		negativeButton.setOnClickListener(onClickListener);
		negativeButton.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Gives the negative button full width with wrap-content height and hides the divider, but
	 * leaves the positive button's visibility as it is.
	 */
	public BAlertDialog onlyNegativeButton(){
		text_line_v.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		negativeButton.setLayoutParams(params);
		return this;
	}
	
	public void setWarn(boolean isWarn) {
		this.isWarn = isWarn;
	}

	public void show() {
		alertDialog.show();
	}
	public void dismiss() {
		alertDialog.dismiss();
	}
	public boolean isShowing() {
		return alertDialog.isShowing();
	}
}
