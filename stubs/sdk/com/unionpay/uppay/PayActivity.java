package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the UnionPay plugin's pay screen com.unionpay.uppay.PayActivity, which can't be had
 * here. UnionPay is billing, so it takes no money: it logs the transaction number and at once
 * finishes with RESULT_OK and the extra pay_result "cancel" (the user cancelled).
 */
public class PayActivity extends Activity {

	/**
	 * The pay_result this screen answers. Package-private on purpose: only a test placed in this
	 * package may change it; no app code can switch the stand-in to paid.
	 */
	static String answer = "cancel";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("PayActivity", "pay tn=" + getIntent().getStringExtra("tn") + " mode="
				+ getIntent().getStringExtra("mode"));
		Intent data = new Intent();
		data.putExtra("pay_result", answer);
		setResult(RESULT_OK, data);
		finish();
	}
}
