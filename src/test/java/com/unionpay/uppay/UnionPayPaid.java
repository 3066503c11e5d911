package com.unionpay.uppay;

/** Test-only switch of the UnionPay stand-in: paid answers "success", else "cancel". */
public final class UnionPayPaid {

	public static void set(boolean paid) {
		PayActivity.answer = paid ? "success" : "cancel";
	}
}
