package za.co.calvenia.baywest.sdk;

import android.util.Log;

import com.google.resting.json.JSONException;
import com.google.resting.json.JSONObject;

/**
 * Tells the mall's Wi-Fi service, through the API, that a user is here (heartbeat) or has just
 * registered.
 */
public class BaywestWifiClient extends BaywestApiClient {

	public void sendHeartbeat(String email) {
		send("/api/wifi/heartbeat/", email);
	}

	public void sendRegistered(String email) {
		send("/api/wifi/registered/", email);
	}

	protected void send(String path, String email) {
		JSONObject jso = new JSONObject();
		try {
			jso.put("email", email);
			jso.put("mall", MALL_ID);
		} catch (JSONException e) {
			Log.wtf("FIXME", e);
		}
		postRaw(path, false, jso.toString(), true);
	}
}
