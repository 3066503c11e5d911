package com.belrimex.util;

import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.net.HttpUtils;
import com.belrimex.ui.CustomToast;

import java.util.regex.Pattern;

/**
 * Input checks and the common handling of server replies.
 */
public class CommonUtils {

	/**
	 * Preferences file holding the push registration id under the key "PushId".
	 */
	public static final String CONTACTS_NAME = "CONTACTS_NAME";

	private static final Pattern PHONE_NO = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	private static final Pattern PASSWORD = Pattern
			.compile("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,16}$");

	/**
	 * An 11-digit mainland mobile number.
	 */
	public static boolean checkPhoneNo(String phone) {
		return phone != null && PHONE_NO.matcher(phone).matches();
	}

	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * 6 to 16 characters of digits and letters, with at least one of each.
	 */
	public static boolean checkPassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}

	/**
	 * Handles a request that brought no reply. NetUtils.getData gives null when the request
	 * failed or its reply could not be read: that is reported as a network failure here, and true
	 * tells the caller to stop. For a reply (whatever its resCode, which the caller handles) and
	 * for any other value it does nothing and returns false.
	 */
	public static boolean disposeSoapDataException(Object result) {
		if (result == null) {
			CustomToast.show(HttpUtils.msg_nonetwork);
			return true;
		}
		return false;
	}
}
