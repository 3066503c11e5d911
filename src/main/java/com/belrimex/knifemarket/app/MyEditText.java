package com.belrimex.knifemarket.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Entry field of the SMS verification code on the balance payment screen (TXActivity).
 */
public class MyEditText extends EditText {

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * The code typed so far.
	 */
	public String getEditNumber() {
		return getText().toString();
	}
}
