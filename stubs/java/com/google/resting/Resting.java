/*
 * Stand-in for the "resting" REST client (com.google.resting), which no registry serves. Only the
 * members the app calls: a real HTTP GET (the given port is applied when the URL has none, extra
 * headers such as Basic auth are passed on) and JSON read under a key into objects of a class.
 */
package com.google.resting;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.resting.component.EncodingTypes;
import com.google.resting.component.impl.ServiceResponse;
import com.google.resting.component.impl.json.JSONRequestParams;
import com.google.resting.transform.impl.JSONTransformer;

import org.apache.http.Header;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class Resting {

	private Resting() {
	}

	public static <T> List<T> getByJSON(String url, int port, JSONRequestParams params, Class<T> cls, String key) {
		return getByJSON(url, port, params, cls, key, EncodingTypes.UTF8, null);
	}

	/**
	 * Returns the value under key as a list: each element of an array, or the one object. A body
	 * without the key gives an empty list; a failed request gives null.
	 */
	public static <T> List<T> getByJSON(String url, int port, JSONRequestParams params, Class<T> cls, String key,
			EncodingTypes encoding, List<Header> headers) {
		ServiceResponse response = get(url, port, params, encoding, headers);
		if (response == null) return null;
		List<T> list = new ArrayList<T>();
		JsonElement root;
		try {
			root = JsonParser.parseString(response.getContentData().getContentInString());
		} catch (RuntimeException e) {
			Log.w("Resting", "Body is not JSON: " + url);
			return list;
		}
		if (!root.isJsonObject() || !((JsonObject) root).has(key)) return list;
		JsonElement value = ((JsonObject) root).get(key);
		JSONTransformer<T> transformer = new JSONTransformer<T>();
		if (value.isJsonArray()) {
			for (JsonElement e : value.getAsJsonArray()) list.add(transformer.createEntity(e, cls));
		} else if (value.isJsonObject()) {
			list.add(transformer.createEntity(value, cls));
		}
		return list;
	}

	/**
	 * Returns null when the server cannot be reached.
	 */
	public static ServiceResponse get(String url, int port, JSONRequestParams params, EncodingTypes encoding,
			List<Header> headers) {
		try {
			HttpURLConnection conn = (HttpURLConnection) withPort(url, port).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (headers != null) {
				for (Header h : headers) conn.setRequestProperty(h.getName(), h.getValue());
			}
			int status = conn.getResponseCode();
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
				in.close();
			}
			return new ServiceResponse(status, out.toString(encoding.charset));
		} catch (Exception e) {
			Log.w("Resting", "GET failed: " + url, e);
			return null;
		}
	}

	static URL withPort(String url, int port) throws Exception {
		URI uri = new URI(url);
		if (uri.getPort() != -1 || port <= 0) return uri.toURL();
		String query = uri.getRawQuery();
		return new URL(uri.getScheme(), uri.getHost(), port, uri.getRawPath() + (query != null ? "?" + query : ""));
	}
}
