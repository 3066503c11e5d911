package com.belrimex.knifemarket.pay;

/**
 * 支付宝支付结果: parses the string PayTask.pay returns,
 * resultStatus={9000};memo={…};result={…}. resultStatus 9000 is paid, 8000 pending, 6001 cancelled
 * by the user, 6002 network error, anything else failed.
 */
public class PayResult {
	public String resultStatus;
	public String result;
	public String memo;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String param : rawResult.split(";")) {
			if (param.startsWith("resultStatus")) {
				resultStatus = getValue(param, "resultStatus");
			} else if (param.startsWith("result")) {
				result = getValue(param, "result");
			} else if (param.startsWith("memo")) {
				memo = getValue(param, "memo");
			}
		}
	}

	/** The text between "key={" and the last "}" of one key={value} part. */
	private String getValue(String param, String key) {
		String prefix = key + "={";
		int start = param.indexOf(prefix);
		int end = param.lastIndexOf("}");
		if (start < 0 || end < start + prefix.length()) {
			return null;
		}
		return param.substring(start + prefix.length(), end);
	}
}
