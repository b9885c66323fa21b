/*
 * Stand-in for com.google.resting (not served by any registry): the response text encodings.
 */
package com.google.resting.component;

public enum EncodingTypes {
	UTF8("UTF-8");

	public final String charset;

	EncodingTypes(String charset) {
		this.charset = charset;
	}
}
