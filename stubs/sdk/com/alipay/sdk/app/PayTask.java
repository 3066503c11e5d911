package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask, which can't be had here. Alipay is
 * billing, so this stand-in never takes money: pay() logs the order string and answers that the
 * user cancelled (resultStatus 6001), in the SDK's result format
 * resultStatus={…};memo={…};result={…}.
 */
public class PayTask {

	/**
	 * The resultStatus pay() answers. Package-private on purpose: only a test placed in this
	 * package may change it; no app code can switch the stand-in to paid.
	 */
	static String answer = "6001";

	public PayTask(Activity activity) {
	}

	/** Blocks like the SDK (callers run it off the UI thread) and returns the payment result. */
	public String pay(String payInfo) {
		Log.i("PayTask", "pay " + payInfo);
		String status = answer;
		String memo = "9000".equals(status) ? "处理成功" : "用户中途取消";
		String result = "9000".equals(status) ? payInfo + "&success=\"true\"" : "";
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
	}
}
