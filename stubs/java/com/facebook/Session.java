/*
 * Stand-in for the Facebook SDK 3 (com.facebook), a sign-in service that cannot be reached here.
 * It signs in the profile that the run gives it in the system property "facebook.profile" (JSON:
 * id, first_name, last_name, email); with none given, no session opens.
 */
package com.facebook;

import android.app.Activity;

import org.json.JSONObject;

import java.util.List;

public class Session {

	private static Session active;

	private SessionState state = SessionState.CREATED;
	private String accessToken;
	JSONObject profile;

	private Session(JSONObject profile) {
		this.profile = profile;
	}

	/** The profile the run gives, or null. */
	private static JSONObject givenProfile() {
		String given = System.getProperty("facebook.profile");
		if (given == null || given.isEmpty()) return null;
		try {
			return new JSONObject(given);
		} catch (org.json.JSONException e) {
			return null;
		}
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static Session getActiveSession() {
		return active;
	}

	/**
	 * Opens a session for the run's profile and reports it to the callback; without a profile the
	 * sign-in never completes and null is returned.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		JSONObject profile = givenProfile();
		if (profile == null) return null;
		active = new Session(profile);
		active.open(callback);
		return active;
	}

	public void openForRead(OpenRequest request) {
		profile = givenProfile();
		open(request.callback);
	}

	private void open(StatusCallback callback) {
		if (profile == null) return;
		state = SessionState.OPENED;
		accessToken = "token-" + profile.optString("id");
		if (callback != null) callback.call(this, state, null);
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	public void close() {
		state = SessionState.CLOSED;
		if (active == this) active = null;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
