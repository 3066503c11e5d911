package com.belrimex.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Null-tolerant helpers over Gson's lenient parser.
 */
public class JsonUtils {

	/**
	 * Parses text leniently; null when it is null or not JSON.
	 */
	public static JsonElement getJsonElement(String json) {
		if (json == null) {
			return null;
		}
		try {
			return JsonParser.parseString(json);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The element as an object; null unless it is a JSON object.
	 */
	public static JsonObject getJsonObject(JsonElement element) {
		if (element == null || !element.isJsonObject()) {
			return null;
		}
		return element.getAsJsonObject();
	}

	/**
	 * The element as text: "" for a missing or null element, the value of a string or number,
	 * the JSON text of an object or array.
	 */
	public static String getJsonString(JsonElement element) {
		if (element == null || element.isJsonNull()) {
			return "";
		}
		if (element.isJsonPrimitive()) {
			return element.getAsString();
		}
		return element.toString();
	}

	/**
	 * The element as a number; 0 for a missing, null or non-numeric element.
	 */
	public static int getJsonInt(JsonElement element) {
		if (element == null || !element.isJsonPrimitive()) {
			return 0;
		}
		try {
			return element.getAsInt();
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
