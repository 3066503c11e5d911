package com.alipay.sdk.app;

/** Test-only switch of the Alipay stand-in: paid answers 9000, else the user cancels (6001). */
public final class AlipayPaid {

	public static void set(boolean paid) {
		PayTask.answer = paid ? "9000" : "6001";
	}
}
