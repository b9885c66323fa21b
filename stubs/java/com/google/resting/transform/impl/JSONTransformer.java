/*
 * Stand-in for com.google.resting (not served by any registry): JSON text to an object of the
 * given class, field by field (gson does the mapping).
 */
package com.google.resting.transform.impl;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class JSONTransformer<T> {

	private static final Gson GSON = new Gson();

	public T createEntity(String json, Class<T> cls) {
		return GSON.fromJson(json, cls);
	}

	public T createEntity(JsonElement json, Class<T> cls) {
		return GSON.fromJson(json, cls);
	}
}
