package com.belrimex.knifemarket.net;

import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * The process-wide cookie jar that HttpUtils hands to each client it makes. It is empty (null)
 * until a request saves its client's cookies.
 */
public class CookieUtils {

	private static CookieStore cookieStore;

	/**
	 * The saved cookies; null before any were saved (a client then keeps its own).
	 */
	public static synchronized CookieStore getCookie() {
		return cookieStore;
	}

	public static synchronized void setCookie(CookieStore store) {
		cookieStore = store;
	}

	/**
	 * Forgets the saved cookies. The store object itself is left alone, since a client may be
	 * using it.
	 */
	public static synchronized void clearCookie() {
		cookieStore = null;
	}

	/**
	 * A request context carrying the saved cookies.
	 */
	public static synchronized HttpContext getHttpContext() {
		HttpContext context = new BasicHttpContext();
		if (cookieStore != null) {
			context.setAttribute(HttpClientContext.COOKIE_STORE, cookieStore);
		}
		return context;
	}
}
