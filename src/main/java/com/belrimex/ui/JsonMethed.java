package com.belrimex.ui;

import com.belrimex.util.JsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * JSON checks used before Gson-parsing stored text; the same as JsonUtils.
 */
public class JsonMethed {

	/**
	 * Parses text leniently; null when it is null or not JSON.
	 */
	public static JsonElement getJsonElement(String json) {
		return JsonUtils.getJsonElement(json);
	}

	/**
	 * The element as an object; null unless it is a JSON object.
	 */
	public static JsonObject getJsonObject(JsonElement element) {
		return JsonUtils.getJsonObject(element);
	}
}
