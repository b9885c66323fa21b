/*
 * Stand-in for the Facebook SDK 3 (com.facebook), a sign-in service that cannot be reached here.
 * It signs in the profile that the run gives it in the system property "facebook.profile" (JSON:
 * id, first_name, last_name, email); with none given, no session opens.
 */
package com.facebook;

import com.facebook.model.GraphUser;

import org.json.JSONObject;

public class Request {

	private final Session session;
	private final GraphUserCallback callback;

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	/** Answers the signed-in profile as the "me" user. */
	public void executeAsync() {
		final JSONObject p = session.isOpened() ? session.profile : null;
		GraphUser user = p == null ? null : new GraphUser() {
			public String getId() {
				return p.optString("id");
			}

			public String getFirstName() {
				return p.optString("first_name");
			}

			public String getLastName() {
				return p.optString("last_name");
			}

			public Object getProperty(String name) {
				return p.opt(name);
			}
		};
		callback.onCompleted(user, new Response());
	}
}
