/*
 * Stand-in for com.google.resting.json (not served by any registry).
 */
package com.google.resting.json;

public class JSONException extends Exception {
	public JSONException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
