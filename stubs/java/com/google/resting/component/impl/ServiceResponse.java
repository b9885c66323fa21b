/*
 * Stand-in for com.google.resting (not served by any registry): a response's status and body.
 */
package com.google.resting.component.impl;

public class ServiceResponse {

	private final int statusCode;
	private final ContentData contentData;

	public ServiceResponse(int statusCode, String body) {
		this.statusCode = statusCode;
		this.contentData = new ContentData(body);
	}

	public int getStatusCode() {
		return statusCode;
	}

	public ContentData getContentData() {
		return contentData;
	}

	public static class ContentData {
		private final String content;

		ContentData(String content) {
			this.content = content;
		}

		public String getContentInString() {
			return content;
		}
	}
}
