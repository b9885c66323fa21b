/*
 * On construction, synchronously fetches the mall list as JSON from API_URL plus "/api/malls/",
 * read from the "malls" key, logs it and keeps the first mall in mall.
 */
package za.co.calvenia.baywest;

import android.util.Log;

import com.google.resting.Resting;
import com.google.resting.component.impl.json.JSONRequestParams;

import java.util.List;

import za.co.calvenia.baywest.data.Mall;
import za.co.calvenia.baywest.sdk.BaywestApiClient;

public class RestClientTest {

    /**
     * Copied once when this class initialises, so later changes to BaywestApiClient's static URL
     * or port are not seen here.
     */
    private static final String API_URL = BaywestApiClient.API_URL;
	private static final int API_PORT = BaywestApiClient.API_PORT;
	
	public Mall mall;
	
	public RestClientTest(){
		String url = API_URL + "/api/malls/";
		
		JSONRequestParams params = new JSONRequestParams();

		List<Mall> malls = Resting.getByJSON(url, API_PORT, params, Mall.class, "malls");
		
		Log.d("FIXME", String.valueOf(malls));
		
		// mall stays null when the call returns null or an empty list.
		if (malls != null && malls.size() > 0){
			mall = malls.get(0);
		}
		
	}
	
}
