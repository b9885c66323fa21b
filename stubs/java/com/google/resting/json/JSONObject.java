/*
 * Stand-in for com.google.resting.json (not served by any registry): the members the app calls,
 * backed by org.json.
 */
package com.google.resting.json;

public class JSONObject {

	public static final Object NULL = org.json.JSONObject.NULL;

	final org.json.JSONObject inner;

	public JSONObject() {
		inner = new org.json.JSONObject();
	}

	public JSONObject(String json) throws JSONException {
		try {
			inner = new org.json.JSONObject(json);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	JSONObject(org.json.JSONObject inner) {
		this.inner = inner;
	}

	public JSONObject put(String name, Object value) throws JSONException {
		try {
			inner.put(name, JSONArray.unwrap(value));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
		return this;
	}

	public boolean has(String name) {
		return inner.has(name);
	}

	public JSONObject getJSONObject(String name) throws JSONException {
		try {
			return new JSONObject(inner.getJSONObject(name));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public int getInt(String name) throws JSONException {
		try {
			return inner.getInt(name);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	@Override
	public String toString() {
		return inner.toString();
	}
}
