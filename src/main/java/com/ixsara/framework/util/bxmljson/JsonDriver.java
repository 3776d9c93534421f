package com.ixsara.framework.util.bxmljson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 文本读取
 */
public class JsonDriver {

	/**
	 * The JSON object in the text, or null when the text is null or not a JSON object.
	 */
	public static JSONObject loadJSONObject(String str) {
		if (str == null) {
			return null;
		}
		try {
			return new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The value under key as text, or null when the object is null, the key is absent or its
	 * value is JSON null.
	 */
	public static String JSONObjectAttriString(JSONObject jso, String key) {
		if (jso == null || !jso.has(key) || jso.isNull(key)) {
			return null;
		}
		return jso.optString(key, null);
	}
}
