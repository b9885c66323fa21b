/*
 * Stand-in for com.google.resting.json (not served by any registry): the members the app calls,
 * backed by org.json.
 */
package com.google.resting.json;

import java.util.Collection;

public class JSONArray {

	private final org.json.JSONArray inner;

	public JSONArray() {
		inner = new org.json.JSONArray();
	}

	public JSONArray(Collection<?> values) {
		inner = new org.json.JSONArray();
		for (Object v : values) inner.put(unwrap(v));
	}

	public JSONArray(String json) throws JSONException {
		try {
			inner = new org.json.JSONArray(json);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONArray put(Object value) {
		inner.put(unwrap(value));
		return this;
	}

	public int length() {
		return inner.length();
	}

	public JSONObject getJSONObject(int index) throws JSONException {
		try {
			return new JSONObject(inner.getJSONObject(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	static Object unwrap(Object value) {
		if (value instanceof JSONObject) return ((JSONObject) value).inner;
		if (value instanceof JSONArray) return ((JSONArray) value).inner;
		return value;
	}

	@Override
	public String toString() {
		return inner.toString();
	}
}
