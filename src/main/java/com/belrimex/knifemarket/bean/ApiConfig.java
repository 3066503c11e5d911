package com.belrimex.knifemarket.bean;

import com.belrimex.application.BaseApplication;
import com.belrimex.knifemarket.app.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Server addresses, all built from the setting base_url (res/values/config.xml), and a few
 * values shared between screens.
 */
public class ApiConfig {

	/**
	 * Tab the My screen opens next: 0 my purchase requests, 1 my quotes, 2 my offers; -1 when no
	 * screen asked for one.
	 */
	public static int curTab_My = -1;

	/**
	 * Bank card lookup, GET ?cardnum=N.
	 */
	public static String url_card = getBaseUrl() + "/card";

	/**
	 * Value of the "apikey" header of the bank card lookup. The backend at base_url asks for none.
	 */
	public static String apikey_card = "";

	/**
	 * The backend's base URL, without a trailing "/".
	 */
	public static String getBaseUrl() {
		String base = BaseApplication.getInstance().getString(R.string.base_url).trim();
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base;
	}

	/**
	 * URL of a server method (NetUtils).
	 */
	public static String getMethodUrl(String method) {
		return getBaseUrl() + "/SKService.asmx/" + method;
	}

	/**
	 * Version information read at start-up (JSON: apkUrl, lastVerCode, updateContent, verName).
	 */
	public static String updateUrl() {
		return getBaseUrl() + "/update.json";
	}

	/**
	 * Gives the UnionPay transaction number of an order (JSON: rescode, msg, tn).
	 */
	public static String getTnUrl(String orderId, String amount) {
		return getBaseUrl() + "/tn?order_id=" + encode(orderId) + "&order_pay=" + encode(amount);
	}

	/**
	 * Web page tracking a shipment of the given carrier and waybill number.
	 */
	public static String getKuaiDiUrl(String company, String barcode) {
		return getBaseUrl() + "/kuaidi?com=" + encode(company) + "&nu=" + encode(barcode);
	}

	/**
	 * Public page of an offer, the link that is shared.
	 */
	public static String getShareUrl(String gsaleId) {
		return getBaseUrl() + "/Share.aspx?gsale_id=" + encode(gsaleId);
	}

	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
