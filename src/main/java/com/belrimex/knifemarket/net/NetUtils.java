package com.belrimex.knifemarket.net;

import com.belrimex.knifemarket.bean.ApiConfig;
import com.belrimex.util.JsonUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The gateway to the server's methods (SKService.asmx).
 */
public class NetUtils {

	/**
	 * Calls a server method: the params go as a form POST to ApiConfig.getMethodUrl(method)
	 * (a null value is sent as ""), and the reply body is read with Gson as type (a DataResult).
	 * Returns null when the request fails or its reply can't be read.
	 * 
	 * @param isSaveCookie
	 *            whether the cookies the server sets are kept for later requests
	 */
	public static <T> T getData(String method, Type type, HashMap<String, String> params,
			boolean isSaveCookie) {
		try {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					String value = entry.getValue() == null ? "" : entry.getValue();
					pairs.add(new BasicNameValuePair(entry.getKey(), value));
				}
			}
			String reply = HttpUtils.getPostResult(ApiConfig.getMethodUrl(method), pairs,
					isSaveCookie);

			// HttpUtils wraps the body: {"result":1,"message":"","webString":<body>}.
			JsonObject wrapper = JsonUtils.getJsonObject(JsonUtils.getJsonElement(reply));
			if (wrapper == null
					|| JsonUtils.getJsonInt(wrapper.get("result")) != HttpUtils.HTTP_RESULT_OK) {
				return null;
			}
			JsonElement body = wrapper.get("webString");
			if (body == null || !body.isJsonObject()) {
				return null;
			}
			return new Gson().fromJson(body, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
