/*
 * Wraps a JSONObject so that lookups never throw. A missing string reads as empty, a missing value
 * as null, and a missing array as an empty array.
 */
package com.cy.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject的简单封装，取不到的值返回空串或null
 */
public class Json {
	private JSONObject obj;

	public Json(String text) throws JSONException {
		this(new JSONObject(text));
	}

	public Json(JSONObject obj) {
		this.obj = obj;
	}

	public String getString(String name) {
		return obj.optString(name, "");
	}

	public Object get(String name) {
		return obj.opt(name);
	}

	public Json[] getJSonArray(String name) {
		JSONArray arr = obj.optJSONArray(name);
		if (arr == null) {
			return new Json[0];
		}
		Json[] rs = new Json[arr.length()];
		for (int i = 0; i < arr.length(); i++) {
			JSONObject item = arr.optJSONObject(i);
			// An entry that is not an object becomes an empty wrapper, so the result has one
			// element for each array slot.
			rs[i] = new Json(item == null ? new JSONObject() : item);
		}
		return rs;
	}

	@Override
	public String toString() {
		return obj.toString();
	}
}
