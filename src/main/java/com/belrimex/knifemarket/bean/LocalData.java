package com.belrimex.knifemarket.bean;

/**
 * The user of this session. Screens persist the remembered login themselves (preferences
 * AccountManager_NAME / LastLogin) and StartActivity logs in again from it at the next start.
 */
public class LocalData {

	private static LocalData instance;

	private UserInfo userInfo = new UserInfo();

	public static synchronized LocalData getInstance() {
		if (instance == null) {
			instance = new LocalData();
		}
		return instance;
	}

	/**
	 * The logged-in user, or a guest (isLogin() false, no token) when nobody is logged in; never
	 * null.
	 */
	public synchronized UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * Sets the logged-in user; null logs out, leaving a guest.
	 */
	public synchronized void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo == null ? new UserInfo() : userInfo;
	}
}
