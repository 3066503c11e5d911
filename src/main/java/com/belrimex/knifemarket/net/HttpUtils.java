/*
 * Sends HTTP requests and wraps most results in a small JSON envelope holding result and message,
 * plus webString with the raw body on success or a cache hit. getJsonString first reads
 * CacheUtils, serves the cached body unless a refresh is asked for or the network is down, and
 * writes fresh non-empty 200 bodies back to the cache. The POST helpers send form or multipart
 * bodies without caching. All JSON paths can send cookies from CookieUtils (always for GET, by
 * flag for POST) and, when asked, store the client's cookies afterwards. The stream readers and
 * getCardInfo return raw streams or text, with null on failure.
 */
package com.belrimex.knifemarket.net;

import com.belrimex.knifemarket.bean.ApiConfig;
import com.belrimex.util.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * All members are static. The only kept object is customerHttpClient; the GET and POST helpers
 * build a fresh DefaultHttpClient for each call and share state only through CookieUtils and
 * CacheUtils.
 */
public class HttpUtils {
	private static final String TAG = "HttpUtils";
	/**
	 * Both limits are 60,000 ms and serve as the connect and read timeouts in the request methods
	 * below, except getMultiPostResult and getCardInfo, which set none.
	 */
	public static final int TimeoutConnection=1000*60;
	public static final int TimeoutSocket = 1000 * 60;
	public static final int StatusCode_Success=200;
	public static final String msg_nonetwork = "网络异常，请查看网络配置！";
	
	private static boolean DEBUG = false;
	private static String CHARSET = HTTP.UTF_8;

	/**
	 * Values for the envelope's result field: -1 means webString came from the file cache, 0 means
	 * failure, 1 means a fresh response. An offline GET with no cache also reports -1 but carries
	 * only a message, so callers should check that webString is present.
	 */
	public static int HTTP_RESULT_CACHE = -1;
	public static int HTTP_RESULT_FAIL = 0;
	public static int HTTP_RESULT_OK = 1;

	/**
	 * Returns the body stream of a 200 response, or null when offline, on any other status or on
	 * an IOException. The caller owns the returned stream and must close it.
	 */
	public static InputStream readXMLDataFromInternet(final String serverURL)
			  {

		InputStream inStream = null;

		if (NetworkUtils.isNetworkAvailable()) {
			try {

				if (DEBUG)
					System.out.println("HttpUtilsURL-->" + serverURL);

				URL url = new URL(serverURL);
				URLConnection conn = null;
				HttpURLConnection httpConAsyn = null;
				conn = url.openConnection();
				conn.setConnectTimeout(TimeoutConnection);
				conn.setReadTimeout(TimeoutSocket);
				// 获得HttpURLConnection对象
				httpConAsyn = (HttpURLConnection) conn;
				if (httpConAsyn.getResponseCode() == StatusCode_Success) {
					inStream = httpConAsyn.getInputStream();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return inStream;
	}

	private static HttpClient customerHttpClient;

	/**
	 * Built lazily on the first call and reused after that. The method is synchronized so
	 * concurrent first calls cannot create two clients, and the thread-safe connection manager
	 * lets the single client serve several threads.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (null == customerHttpClient) {

			HttpParams params = new BasicHttpParams();

			// 设置一些基本参数
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, CHARSET);
			HttpProtocolParams.setUseExpectContinue(params, true);

			// 超时设置
			ConnManagerParams.setTimeout(params, TimeoutSocket);
			HttpConnectionParams.setConnectionTimeout(params,
					TimeoutConnection);
			HttpConnectionParams.setSoTimeout(params, TimeoutSocket);

			// 设置我们的HttpClient支持HTTP和HTTPS两种模式
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));

			// 使用线程安全的连接管理来创建HttpClient
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
					params, schReg);
			customerHttpClient = new DefaultHttpClient(conMgr, params);
		}

		return customerHttpClient;
	}

	/**
	 * A cached GET that does not save cookies; the reply is stored for later cache reads.
	 */
	public static String getJsonString(final String url,
			final boolean isRefresh) {
		return getJsonString(url, isRefresh, false, true);
	}
	/**
	 * Same as getJsonString but never writes the cache; an existing cache file is still read and
	 * may be returned.
	 */
	public static String getJsonStringNoCache(final String url,
			final boolean isRefresh) {
		return getJsonString(url, isRefresh, false, false);
	}
	/**
	 * The order of steps is: read the cache, return it unless isRefresh is set, return the cache
	 * or a no-network message when offline, and otherwise send the request. The body is inserted
	 * without quotes, so it must itself be a JSON value. For a cached body {"a":1} the reply is
	 * {"result":-1,"message":"","webString":{"a":1}}.
	 */
	public static String getJsonString(final String url,
			final boolean isRefresh, final boolean isSaveCookies,
			boolean isCache) {

		String message = "";
		String cacheConfigString = CacheUtils.getUrlCache(url);

		if (isRefresh == false && cacheConfigString != null)
			return "{\"result\":" + HTTP_RESULT_CACHE + ",\"message\":\""
					+ "\",\"webString\":" + cacheConfigString + "}";

		if (DEBUG)
			System.out.println("HttpUtilsURL-->" + url);

		if (!NetworkUtils.isNetworkAvailable()) {

			if (cacheConfigString != null) {
				return "{\"result\":" + HTTP_RESULT_CACHE + ",\"message\":\""
						+ "\",\"webString\":" + cacheConfigString + "}";
			} else {
				return "{\"result\":" + HTTP_RESULT_CACHE + ",\"message\":\""
						+ msg_nonetwork + "\"}";
			}
		}

		// A new client for each call, given the CookieStore from CookieUtils so that cookies saved
		// by earlier calls go with this request.
		DefaultHttpClient httpclient = new DefaultHttpClient();

		CookieStore cookieStore = CookieUtils.getCookie();
		httpclient.setCookieStore(cookieStore);

		httpclient.getParams().setBooleanParameter(
				CoreProtocolPNames.USE_EXPECT_CONTINUE, true);

		try {

			HttpGet httpGetRequest = new HttpGet(new URI(url));
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					TimeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, TimeoutSocket);
			httpGetRequest.setParams(httpParameters);
			HttpResponse httpResponse = httpclient.execute(httpGetRequest);
			int st = httpResponse.getStatusLine().getStatusCode();
			if (st == StatusCode_Success) {
				String result = EntityUtils.toString(
						httpResponse.getEntity(), HTTP.UTF_8);
				// An empty 200 body falls back to the cached copy if one was read; otherwise it
				// reports failure with a no-data message.
				if (result == null || result.equals("")) {

					if (cacheConfigString != null) {
						return "{\"result\":" + HTTP_RESULT_CACHE
								+ ",\"message\":\"" + "\",\"webString\":"
								+ cacheConfigString + "}";
					} else {
						message = "暂无数据！";
						return "{\"result\":" + HTTP_RESULT_FAIL
								+ ",\"message\":\"" + message + "\"}";
					}
				}

				String webString = result;
				if (DEBUG)
					System.out.println("HttpUtils---result-->" + result);
				// Only a non-empty 200 body reaches the cache, so errors and empty replies never
				// overwrite a cached copy.
				if (isCache == true)
					CacheUtils.setUrlCache(result, url);
				if (isSaveCookies) {
					// 存储cookie
					CookieUtils.clearCookie();
					CookieUtils.setCookie(httpclient.getCookieStore());
				}
				return "{\"result\":" + HTTP_RESULT_OK + ",\"message\":"
						+ "\"\",\"webString\":" + webString + "}";
			} else {
				// Any non-200 status fails without using the cache. For example, 404 yields
				// {"result":0,"message":"404错误！"}.
				message = st + "错误！";
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
			message = "请求地址有误！";
			if (e != null && e.getMessage() != null)
				message = message + e.getMessage().toString();
		} catch (UnknownHostException e) {

			message = "未知的Host异常！";
			if (e != null && e.getMessage() != null)
				message = message + e.getMessage().toString();
		} catch (Exception e) {

			message = "未知的异常！";
			if (e != null && e.getMessage() != null)
				message = message + e.getMessage().toString();
		}

		return "{\"result\":" + HTTP_RESULT_FAIL + ",\"message\":\"" + message
				+ "\"}";
	}

	public static String getPostResult(final String url,
			List<NameValuePair> params) {
		// Defaults to sending saved cookies and not saving new ones.
		return getPostResult(url, params, true, false);
	}

	public static String getPostResult(final String url,
			List<NameValuePair> params, boolean isSaveCookie) {
		return getPostResult(url, params, true, isSaveCookie);
	}

	/**
	 * Posts params as a UTF-8 form and wraps the reply as getJsonString does, without any cache.
	 * The status code is not checked, so any non-empty body, whatever its status, is returned with
	 * result 1.
	 */
	public static String getPostResult(final String url,
			List<NameValuePair> params, boolean isSetCookie, boolean isSaveCookie) {

		String strResult = "";
		String message = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();

		if (isSetCookie) {
			CookieStore cookieStore = CookieUtils.getCookie();
			httpClient.setCookieStore(cookieStore);
		}

		if (DEBUG)
			System.out.println("Post  url-->" + url);

		if (NetworkUtils.isNetworkAvailable()) {

			HttpPost httpRequest = new HttpPost(url);
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					TimeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, TimeoutSocket);
			httpRequest.setParams(httpParameters);

			try {

				HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
				httpRequest.setEntity(entity);
				
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				InputStream is = httpResponse.getEntity().getContent();

				// Replies are decoded as GBK. readLine drops line breaks, so a multi-line body is
				// joined into one line before it is wrapped.
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(is, "GBK"));

				StringBuilder stringBuilder = new StringBuilder();
				String line = bufferedReader.readLine();
				while (line != null) {
					stringBuilder.append(line);
					line = bufferedReader.readLine();
				}

				String webString = stringBuilder.toString();

				if (DEBUG)
					System.out.println("getPostResult-->" + webString);

				if (webString == null || webString.equals("")) {
					message = "Post失败！";
					return "{\"result\":" + HTTP_RESULT_FAIL + ",\"message\":\""
							+ message + "\"}";
				}
				strResult = "{\"result\":" + HTTP_RESULT_OK + ",\"message\":"
						+ "\"\",\"webString\":" + webString + "}";

				if (isSaveCookie) {
					CookieUtils.clearCookie();
					CookieUtils.setCookie(httpClient.getCookieStore());
				}
				return strResult;
			} catch (ClientProtocolException e) {
				message = "客户端协议异常！" + e.getMessage();
			} catch (IOException e) {
				message = "IO异常！" + e.getMessage();
			} catch (Exception e) {
				message = "未知的异常！" + e.getMessage();
			}
			strResult = "{\"result\":" + HTTP_RESULT_FAIL + ",\"message\":\""
					+ message + "\"}";

		} else {
			message = msg_nonetwork;
			strResult = "{\"result\":" + HTTP_RESULT_FAIL + ",\"message\":\""
					+ message + "\"}";

		}
		return strResult;
	}

	/**
	 * @param url
	 * @param params
	 * @param isSetCookie
	 * @param isSaveCookie
	 * @return
	 */
	public static String getMultiPostResult(final String url,
			HashMap<String, String> params, boolean isSetCookie,
			boolean isSaveCookie) {

		// Sends params as multipart form data and wraps the reply in the same envelope, but
		// failure envelopes here also carry an empty webString string. No timeouts are set, the
		// request runs with the HttpContext from CookieUtils, and replies are read as UTF-8.
		String strResult = "";
		String message = "";

		if (NetworkUtils.isNetworkAvailable()) {
			DefaultHttpClient httpClient = new DefaultHttpClient();

			if (isSetCookie) {
				CookieStore cookieStore = CookieUtils.getCookie();
				httpClient.setCookieStore(cookieStore);
			}

			MultipartEntity multi = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			HttpPost httpRequest = new HttpPost(url);
			httpRequest.addHeader("charset", HTTP.UTF_8);

			try {
				if (params != null) {
					for (Iterator<String> iterator = params.keySet().iterator(); iterator
							.hasNext();) {
						String key = iterator.next();
						// The key "file" is taken as a local path and sent as a file part; every
						// other value becomes a UTF-8 text part. Because "file" is a HashMap key,
						// it can occur only once, so a request carries at most one file, and the
						// part order follows the map's iteration order.
						if (key.equals("file")) {
							File file = new File(params.get(key));
							FileBody fileBody = new FileBody(file);
							multi.addPart(key, fileBody);
						} else {
							StringBody stringBody;
							stringBody = new StringBody(params.get(key),
									Charset.forName(HTTP.UTF_8));
							multi.addPart(key, stringBody);
						}
					}
				}

				httpRequest.setEntity(multi);

				// The context from CookieUtils is passed in addition to the client's own cookie
				// store.
				HttpResponse httpResponse = httpClient.execute(httpRequest,
						CookieUtils.getHttpContext());
				InputStream is = httpResponse.getEntity().getContent();

				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(is, HTTP.UTF_8));

				StringBuilder stringBuilder = new StringBuilder();
				String line = bufferedReader.readLine();
				while (line != null) {
					stringBuilder.append(line);
					line = bufferedReader.readLine();
				}

				String webString = stringBuilder.toString();
				if (webString == null || webString.equals("")) {
					message = "Post失败！";
					return "{\"result\":" + HTTP_RESULT_FAIL + ",\"message\":\""
							+ message + "\",\"webString\":\"\"}";
				}
				strResult = "{\"result\":" + HTTP_RESULT_OK + ",\"message\":"
						+ "\"\",\"webString\":" + webString + "}";

				if (isSaveCookie) {
					CookieUtils.clearCookie();
					CookieUtils.setCookie(httpClient.getCookieStore());
				}
				return strResult;
			} catch (ClientProtocolException e) {
				message = "客户端协议异常！" + e.getMessage();
			} catch (IOException e) {
				message = "IO异常！" + e.getMessage();
			} catch (Exception e) {
				message = "未知的异常！" + e.getMessage();
			}
			strResult = "{\"result\":" + HTTP_RESULT_FAIL + ",\"message\":\""
					+ message + "\",\"webString\":\"\"}";

		} else {
			message = msg_nonetwork;
			strResult = "{\"result\":" + HTTP_RESULT_FAIL + ",\"message\":\""
					+ message + "\",\"webString\":\"\"}";
		}
		return strResult;
	}

	/**
	 * Stream返回
	 * 
	 * @param serverURL
	 * @return
	 */
	public static InputStream readDataFromInternet(final String serverURL) {

		// Behaves the same as readXMLDataFromInternet: it returns the body stream of a 200
		// response or null, and the caller must close the stream.
		InputStream inStream = null;

		if (NetworkUtils.isNetworkAvailable()) {
			try {

				if (DEBUG)
					System.out.println("HttpUtilsURL-->" + serverURL);

				URL url = new URL(serverURL);
				URLConnection conn = null;
				HttpURLConnection httpConAsyn = null;
				conn = url.openConnection();
				conn.setConnectTimeout(TimeoutConnection);
				conn.setReadTimeout(TimeoutSocket);
				// 获得HttpURLConnection对象
				httpConAsyn = (HttpURLConnection) conn;
				if (httpConAsyn.getResponseCode() == StatusCode_Success) {
					inStream = httpConAsyn.getInputStream();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return inStream;
	}
	/**
	 * Looks up card data with a GET to ApiConfig.url_card, putting cardNum into the query without
	 * encoding and ApiConfig.apikey_card into an apikey header. Each line is joined back with
	 * CRLF, so the text ends with a CRLF. Any failure returns null, including a 4xx or 5xx reply,
	 * for which getInputStream throws.
	 */
	public static String getCardInfo(String cardNum){
		String result=null;
		BufferedReader reader = null;
		StringBuffer sbf = new StringBuffer(); 
		String httpUrl = ApiConfig.url_card+"?cardnum="+cardNum;
        try {
            URL url = new URL(httpUrl);
      
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // 填入apikey到HTTP header
            connection.setRequestProperty("apikey",ApiConfig.apikey_card);
            connection.connect();
            InputStream is = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String strRead = null;
            while ((strRead = reader.readLine()) != null) {
            	sbf.append(strRead);
            	sbf.append("\r\n");
            	
            }
            reader.close();
            result = sbf.toString();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
		return result;
	}
}
