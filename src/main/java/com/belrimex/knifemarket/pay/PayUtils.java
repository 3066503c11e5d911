package com.belrimex.knifemarket.pay;

import android.util.Base64;
import android.util.Log;

import com.belrimex.application.BaseApplication;
import com.belrimex.knifemarket.app.R;
import com.belrimex.knifemarket.bean.ApiConfig;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单: builds the order string of Alipay's mobile payment (mobile.securitypay.pay) and signs
 * it with the merchant's RSA key. Partner, seller account and private key are the settings
 * alipay_partner, alipay_seller and alipay_rsa_private (res/values/config.xml); the notify URL is
 * on the backend (ApiConfig.getBaseUrl()).
 */
public class PayUtils {
	private static final String TAG = "PayUtils";

	/**
	 * The order string, each value in double quotes, joined with "&".
	 *
	 * @param orderId our order id, sent as out_trade_no
	 * @param price   the amount in yuan, e.g. "37.50"
	 */
	public static String getOrderInfo(String orderId, String subject, String body, String price) {
		String orderInfo = "partner=\"" + getSetting(R.string.alipay_partner) + "\"";
		orderInfo += "&seller_id=\"" + getSetting(R.string.alipay_seller) + "\"";
		orderInfo += "&out_trade_no=\"" + orderId + "\"";
		orderInfo += "&subject=\"" + subject + "\"";
		orderInfo += "&body=\"" + body + "\"";
		orderInfo += "&total_fee=\"" + price + "\"";
		orderInfo += "&notify_url=\"" + ApiConfig.getBaseUrl() + "/notify_url.aspx\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"30m\"";
		orderInfo += "&return_url=\"m.alipay.com\"";
		return orderInfo;
	}

	/**
	 * The base64 SHA1withRSA signature of content, made with the PKCS8 private key of the setting
	 * alipay_rsa_private. Without a usable key (the setting ships empty) signing fails: it logs why
	 * and returns "", and Alipay refuses the unsigned order.
	 */
	public static String sign(String content) {
		String privateKey = getSetting(R.string.alipay_rsa_private);
		if (privateKey.equals("")) {
			Log.e(TAG, "no merchant RSA key (alipay_rsa_private), order not signed");
			return "";
		}
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey,
					Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e(TAG, "signing failed", e);
			return "";
		}
	}

	/** The sign type fragment appended after the signature. */
	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}

	private static String getSetting(int id) {
		return BaseApplication.getInstance().getString(id).trim();
	}
}
