package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the UnionPay plugin's com.unionpay.UPPayAssistEx, which can't be had here.
 * startPayByJAR opens the given pay screen (com.unionpay.uppay.PayActivity) for result with the
 * plugin's request code 10; that screen always answers pay_result "cancel" (UnionPay is billing).
 */
public class UPPayAssistEx {

	/** The request code the plugin's pay screen answers with. */
	private static final int REQUEST_CODE = 10;

	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId,
			String sysProvider, String tn, String mode) {
		Log.i("UPPayAssistEx", "startPayByJAR tn=" + tn + " mode=" + mode);
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return 0;
	}
}
