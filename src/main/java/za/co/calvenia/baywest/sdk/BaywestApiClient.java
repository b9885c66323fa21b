/*
 * Client for a mall's REST API: it builds endpoint paths, runs each HTTP call inside a QuickAsync
 * task and hands results back through listeners. Reads go through getData, which turns the JSON
 * reply into a list of the given class, either by having Resting unwrap a named key or through
 * getDataNoKey. Writes go through verbData, postRaw or putRaw, and each passes the raw response
 * string to a StringListener. Credentials are static and shared by every instance: reauth turns
 * them into the Basic header value, and authenticated calls refresh it before they start. Public
 * methods set listener or stringListener first and then start the request, so the listener is
 * fixed before the helper runs.
 */
package za.co.calvenia.baywest.sdk;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.google.resting.Resting;
import com.google.resting.component.EncodingTypes;
import com.google.resting.component.impl.ServiceResponse;
import com.google.resting.component.impl.json.JSONRequestParams;
import com.google.resting.json.JSONArray;
import com.google.resting.json.JSONException;
import com.google.resting.json.JSONObject;
import com.google.resting.transform.impl.JSONTransformer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import za.co.calvenia.baywest.data.BaywestEvent;
import za.co.calvenia.baywest.data.BaywestSearch;
import za.co.calvenia.baywest.data.BaywestUser;
import za.co.calvenia.baywest.data.BeaconNotification;
import za.co.calvenia.baywest.data.Brand;
import za.co.calvenia.baywest.data.Category;
import za.co.calvenia.baywest.data.Content;
import za.co.calvenia.baywest.data.Deal;
import za.co.calvenia.baywest.data.Deals;
import za.co.calvenia.baywest.data.FeedItem;
import za.co.calvenia.baywest.data.Follows;
import za.co.calvenia.baywest.data.Friend;
import za.co.calvenia.baywest.data.Friendship;
import za.co.calvenia.baywest.data.Mall;
import za.co.calvenia.baywest.data.SearchObject;
import za.co.calvenia.baywest.data.Store;
import za.co.calvenia.utils.HttpClient;
import za.co.calvenia.utils.ListApiListener;
import za.co.calvenia.utils.QuickAsync;
import za.co.calvenia.utils.StringListener;
import za.co.calvenia.utils.UploadFile;

public class BaywestApiClient {
	// base url
	public static String API_URL = "https://baywestmall.co.za";		
    /**
     * Base64 of username:password, rebuilt by reauth. Base64.DEFAULT ends the output with a
     * newline, which is why every header use calls trim().
     */
    public static String BASICAUTH = "";
    /**
     * Appended as an explicit port to the URLs built by verbData, postRaw, putRaw, getImageUrl and
     * the photo uploads. getData instead passes it separately to Resting.
     */
    public static int API_PORT = 443;
    
    private static final String TAG = "BaywestApiClient";
    /**
     * Static, so a login on one instance changes the credentials that every instance sends.
     */
    public static String username = "";	
	public static String password = "";
	/**
	 * Every mall-scoped path in this class uses this fixed id.
	 */
	public static final int MALL_ID = 1;
	/**
	 * Each request method overwrites listener or stringListener on this shared instance. Each
	 * request takes the listener set when it starts, so its result goes to that listener.
	 */
	protected ListApiListener listener;
	/**
	 * Passed to every QuickAsync this instance creates; the constructors that take no dialog leave
	 * it null.
	 */
	protected ProgressDialog pdialog;
	protected StringListener stringListener;
	
	public BaywestApiClient( ){
		this(null, null);
	}

	public BaywestApiClient(ListApiListener l){
		this(l, null);
	}
	
	/**
	 * Builds BASICAUTH at once from the current static credentials, so a client created after
	 * login can authenticate straight away.
	 */
	public BaywestApiClient(ListApiListener l, ProgressDialog pd){
		listener = l;
		pdialog=pd;	
		reauth();
	}
	
	/**
	 * Recomputes the value from the static fields each time, so code that changes username or
	 * password must call this before a header is built, as login does. An encoding failure is
	 * logged and the old value is kept.
	 */
	public static void reauth(){
		try {
			BASICAUTH = Base64.encodeToString((username + ":" + password).getBytes("UTF-8"), Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			Log.wtf("FIXME",e );
		} 	
	}
	
	/**
	 * No port is added here; getData passes API_PORT to Resting separately.
	 */
	protected String getApiUrl(String path){
		return API_URL + path;
	}	
		
	protected void getData(String path, final Class cls, final String jskey, final boolean shouldAuthenticate){
		getData(path,cls,jskey,shouldAuthenticate, false);
	}
	
	protected void getData(String path, final Class cls, final String jskey, final boolean shouldAuthenticate, final boolean directUrl){
		getData(path, cls, jskey, shouldAuthenticate, directUrl, false);
	}
	
	/**
	 * Resolves the URL, snapshots the listener and starts the request. directUrl treats path as a
	 * complete URL, such as a paging link from the server; threadPool runs the task on the shared
	 * thread pool instead of using plain execute().
	 */
	protected void getData(String path, final Class cls, final String jskey, final boolean shouldAuthenticate, final boolean directUrl, final boolean threadPool){
		String tmpurl;
		if (!directUrl){
			tmpurl = getApiUrl(path);
		} else {
			tmpurl = path;
		}
		final String url = tmpurl;
		// A full URL gets the Authorization header only when its host matches API_URL's host, so a
		// next link on another host is fetched without credentials. Relative paths always get the
		// header when authentication is asked for.
		final boolean sendAuth = shouldAuthenticate && (!directUrl || isApiHost(url));
		// Refreshed on the calling thread before the task starts, so the header reflects
		// credentials set just before the call.
		if (shouldAuthenticate)reauth();
		final ListApiListener listener = this.listener;
		QuickAsync async = new QuickAsync(pdialog){
			@Override
			protected Void doInBackground(String... params) {
				try {
					List<Header> extraheaders = new ArrayList<Header>();
					if (sendAuth){
						Header autheader = new BasicHeader("Authorization", "Basic " + BASICAUTH.trim());
						extraheaders.add(autheader);					
					}
					List list = null;					
					// A non-empty jskey makes Resting unwrap that member of the response into a
					// list of cls. An empty key means the body itself is the object or array.
					if (!jskey.equals("")) {
						Log.d(TAG, String.format("Calling Resting.getByJSON: url=%s %s jskey=%s", url,cls,jskey));	
						list = Resting.getByJSON(url, API_PORT, new JSONRequestParams(), cls,jskey, EncodingTypes.UTF8,extraheaders);										
					} else {
						list = getDataNoKey(url, extraheaders, cls);					
					}
					// Called from doInBackground. Any exception from the request or the parsing is
					// logged, and the listener then gets no call at all.
					if (listener!=null) listener.onDataReceived(list);
				} catch (Exception e) {
					Log.wtf("FIXME", e );
				}
				return null;
			}			
		};
		if (threadPool){
			async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
		} else {
			async.execute();
		}
	}

	protected void getData(String path, final Class cls, final String jskey){		
		getData(path,cls, jskey, false);		
	}

	/**
	 * Compares hosts case-insensitively. A URL that fails to parse or has no host counts as a
	 * different host.
	 */
	private static boolean isApiHost(String url){
		try {
			String host = new URI(url).getHost();
			String apiHost = new URI(API_URL).getHost();
			return host != null && host.equalsIgnoreCase(apiHost);
		} catch (URISyntaxException e) {
			return false;
		}
	}

	/**
	 * Returns an empty list when there is no response or no content.
	 */
	protected <T> List<T> getDataNoKey(String url, List<Header> extraheaders, Class<T> cls){
		
		ServiceResponse response = Resting.get(url, API_PORT,
				new JSONRequestParams(),EncodingTypes.UTF8,extraheaders);
		ArrayList<T> list = new ArrayList<T>();
		T obj = null;
		if (response == null || response.getContentData() == null) return list;
		JSONTransformer<T> trf = new JSONTransformer<T>();	
		String resp = response.getContentData().getContentInString();
		// Only the first character decides. '[' yields one entity per array element; anything else
		// is parsed as a single object and wrapped in a one-item list.
		boolean isarray = resp.startsWith("[");
		if (!isarray){
			obj = trf.createEntity(resp, cls);
			list.add(obj);
		} else {
			JSONArray jsa;
			try {
				jsa = new JSONArray(resp);
				for (int i = 0; i< jsa.length(); i++){
					String jso = jsa.getJSONObject(i).toString();
					obj = trf.createEntity(jso, cls);
					list.add(obj);
				}
			} catch (JSONException e) {
				Log.wtf("FIXME", e );
			}
		}		
		return list;		
	}

	protected void verbData(String path, final boolean shouldAuthenticate, final String verb){
		verbData(path, shouldAuthenticate, verb, null);
	}
	
	/**
	 * The URL carries the explicit port, e.g. path /api/me/friends/4/ becomes API_URL +
	 * ':443/api/me/friends/4/'. verb must be one of the lowercase strings post, delete, get or
	 * put. Any other verb leaves resp empty, and that empty string still goes to the listener.
	 */
	protected void verbData(String path, final boolean shouldAuthenticate, final String verb, final List data){
		final String url = API_URL + ":" + API_PORT + path;	
		if (shouldAuthenticate)reauth();
		// Same snapshot as in getData, here taken for stringListener.
		final StringListener stringListener = this.stringListener;
		QuickAsync async = new QuickAsync(pdialog){
			@Override
			protected Void doInBackground(String... params) {
				try {
					List<Header> extraheaders = new ArrayList<Header>();
					if (shouldAuthenticate){
						Header autheader = new BasicHeader("Authorization", "Basic " + BASICAUTH.trim());
						extraheaders.add(autheader);					
					}
					// PUT sends data as name-value pairs rather than JSON, so it is the one verb
					// sent without the JSON content type.
					if (!verb.equals("put"))
						extraheaders.add(new BasicHeader("Content-Type", "application/json"));
					String resp = "";
					if (verb.equals("post")){
						// POST goes out here with no body.
						resp = HttpClient.post(url, null, extraheaders);						
					} else if (verb.equals("delete")){
						resp = HttpClient.delete(url, extraheaders);
					} else if (verb.equals("get")){
						resp = HttpClient.get(url, extraheaders);
					} else if (verb.equals("put")){
						resp = HttpClient.put(url, extraheaders, data);
					}
					if (resp!=null){
						Log.d("FIXME", resp);						
						stringListener.onStringResponse(resp);
					} else {
						Log.d("FIXME", "No response data");
					}
				} catch (Exception e) {
					Log.wtf("FIXME", e );
				}
				return null;
			}			
		};		
		async.execute();
	}	

	/**
	 * Sends rawdata as the POST body and passes the response text to the stringListener captured
	 * at call time.
	 */
	public void postRaw(String path, final boolean shouldAuthenticate, final String rawdata, final boolean json){
		final String url = API_URL + ":" + API_PORT + path;		
		if (shouldAuthenticate)reauth();
		final StringListener stringListener = this.stringListener;
		QuickAsync async = new QuickAsync(pdialog){
			@Override
			protected Void doInBackground(String... params) {
				try {
					Header[] extraheaders = null;		
					// Authenticated calls always declare JSON, whatever json says. With neither
					// flag set, no extra headers are sent.
					if (shouldAuthenticate){
						extraheaders = new Header[]{
								new BasicHeader("Authorization", "Basic " + BASICAUTH.trim()),
								new BasicHeader("Content-Type", "application/json")
					        };						
					} else if (json) {
						extraheaders = new Header[]{
								new BasicHeader("Content-Type", "application/json")};
					}
					DefaultHttpClient httpclient = new DefaultHttpClient();
				    HttpPost httpPost = new HttpPost(url);
				    httpPost.setHeaders(extraheaders);
				    // JSON bodies are sent as UTF-8 bytes; other bodies use StringEntity's default
				    // encoding.
				    if (!json)
				    	httpPost.setEntity(new StringEntity(rawdata));
				    else {
				    	httpPost.setEntity(new ByteArrayEntity(rawdata.getBytes("UTF8")));
				    }
				    HttpResponse response = httpclient.execute(httpPost);
				    HttpEntity entity = response.getEntity();
			        if (entity != null) {	        	
			            InputStream is = entity.getContent();
						String resp = HttpClient.fromInputStream(is);
						if (resp!=null){
							Log.d("FIXME", resp);
							if (stringListener!=null) stringListener.onStringResponse(resp);
						} else {
							Log.d("FIXME", "No response data");
						}
			        }
				} catch (Exception e) {
					Log.wtf("FIXME", e );
				}
				return null;
			}			
		};		
		async.execute();
	}	
	
	public void postRaw(String path, final boolean auth, final String data){		
		postRaw(path, auth, data, false);
	}
	
	/**
	 * Always authenticated. The body is serialised on the calling thread, before the task starts.
	 */
	public void putRaw(String path, final JSONObject data){
		final String jsdata = data.toString();						
		final String url = API_URL + ":" + API_PORT + path;	
		reauth();
		final StringListener stringListener = this.stringListener;
		QuickAsync async = new QuickAsync(pdialog){
				@Override
				protected Void doInBackground(String... params) {
					// Ten seconds for both connecting and waiting on the socket; no other method
					// here sets timeouts.
					int TIMEOUT_MILLISEC = 10000;
					Header[] extraheaders = new Header[]{
							new BasicHeader("Authorization", "Basic " + BASICAUTH.trim()),
							new BasicHeader("Content-Type", "application/json")
				        };						
					HttpParams httpParams = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
					HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
					DefaultHttpClient client = new DefaultHttpClient(httpParams);				
					HttpPut request = new HttpPut(url);
					request.setHeaders(extraheaders);
				    try {	
				    	request.setEntity(new ByteArrayEntity(jsdata.getBytes("UTF8")));						
				    	HttpResponse response = client.execute(request);
				    	if (stringListener!=null) stringListener.onStringResponse(HttpClient.fromInputStream(response.getEntity().getContent()));
				    } catch (Exception e){
						Log.wtf("FIXME", e );
				    }
					return null;
				}			
		};
		async.execute();
	}	
	
	/**
	 * Builds a resized-image URL from a full URL, a /media path or a bare name. Example:
	 * '/media/shop/a.jpg' at 100x50 first loses '/media', then its leading slash, giving API_URL +
	 * ':443/api/image/?i=shop/a.jpg&w=100&h=50'. A null or empty name returns an empty string.
	 */
	public static String getImageUrl(String imgname, int w, int h){
		String url = API_URL + ":" + API_PORT + "/api/image/?i=";
		String path = imgname + "&w=" + w + "&h=" + h;
		if (imgname!=null && !imgname.equals("")){
			// Full URLs on the API host lose the host and media prefix, with or without the port.
			// A URL on another host stays whole and is placed after i=.
			if (imgname.contains("://")){
				// Strip out the api url (with or without port) and the media prefix
				imgname = imgname.replace(API_URL + ":" + API_PORT 	 + "/media/", "");
				imgname = imgname.replace(API_URL + "/media/", "");
				path = imgname + "&w=" + w + "&h=" + h;				
			} else {
				if (imgname.startsWith("/media")){
					// Strip out the '/media' part of the path
					imgname = imgname.replace("/media", "");
					path = imgname + "&w=" + w + "&h=" + h;
				}
				if (imgname.startsWith("/")){
					// Strip out the leading /
					imgname = imgname.substring(1);
					path = imgname + "&w=" + w + "&h=" + h;
				}		
			}
			url += path;
			Log.d("FIXME", "Getting image: " + url);
		} else {
			url = "";
		}
		return url;
	}	
	
	/**
	 * Unauthenticated JSON POST; the reply goes to listen.
	 */
	public void register(final BaywestUser user, StringListener listen){
		stringListener = listen;
		JSONObject json = new JSONObject();
		try {
			json.put("first_name", user.first_name);
			json.put("last_name", user.last_name);
			json.put("email", user.email);
			json.put("cell_number", user.cell_number);
			json.put("password", user.password);
			json.put("gender", user.gender);
		} catch (JSONException e) {
			Log.wtf("FIXME", e );			
		}		
		postRaw("/api/register/", false, json.toString(), true);
	}
	
	/**
	 * Stores the credentials statically and fetches /api/me/ with them. The parsed user goes to
	 * the current listener, so set that first.
	 */
	public void login(String user, String pass){
		username = user;
		password = pass;
		reauth();
		getData("/api/me/", BaywestUser.class, "", true);		
	}	
	
	public void resetPassword(String email, StringListener listen){
		stringListener = listen;
		JSONObject jso = new JSONObject();
		try {
			jso.put("email", email);
		} catch (JSONException e){
			Log.wtf("FIXME", e );
		}
		postRaw("/api/reset-password/", false, jso.toString(), true);
	}
	
	public void getMe(ListApiListener l){	
		listener = l;
		getData("/api/me/", BaywestUser.class, "", true);		
	}	
	
	/**
	 * The result goes to whatever listener is currently set; no overload takes one.
	 */
	public void getUserInterests(){
		getData("/api/me/interests/", Category.class, "", true);		
	}	

	public void updateUserInterests(List<Category> data){
		updateUserInterests(data, null);
	}
	
	/**
	 * Sends each category's id and name under category_interests through an authenticated PUT.
	 * Example: one category with id 2 and name Food becomes
	 * {category_interests:[{id:2,name:Food}]}.
	 */
	public void updateUserInterests(List<Category> data, StringListener listen){
		stringListener = listen;
		JSONObject reqdat = new JSONObject();
		try {
			ArrayList<JSONObject> jslist = new ArrayList<JSONObject>();
			// data must not be null; only JSONException is caught here.
			for (Category c : data){
				JSONObject jso = new JSONObject();
				jso.put("id", c.id);
				jso.put("name", c.name);
				jslist.add(jso);
			}
			JSONArray list = new JSONArray(jslist);
			reqdat.put("category_interests", list);
		} catch (JSONException e) {
			Log.wtf("FIXME", e );
		}
		putRaw("/api/me/interests/", reqdat);		
	}	

	public void getFollows(ListApiListener l){	
		listener = l;
		getData("/api/me/follows", Follows.class, "", true);		
	}	
	
	public void getMalls(){
		getData("/api/malls/", Mall.class, "malls");
	}
	
	public void getMalls(ListApiListener l){
		listener = l;		
		getMalls();
	}
	
	public void getStores(){
		getData("/api/malls/" + MALL_ID + "/stores/", Store.class, "stores");
	}
	
	public void getStores(ListApiListener l){
		listener = l;		
		getStores();
	}	
	
	/**
	 * One category uses the category parameter, several use categories with comma-joined ids. Ids
	 * 3 and 7 give ?categories=3,7, and id 5 alone gives ?category=5. A null or empty array
	 * fetches all stores.
	 */
	public void getStoresForCategories(Category[] categories){
		String cats = "";
		String path = "/api/malls/" + MALL_ID + "/stores/";
		if (categories!=null && categories.length > 0){
			if (categories.length==1){
				cats = "?category=";
			} else {
				cats = "?categories=";
			}
			for (int i = 0 ; i<categories.length;i++){
				cats += categories[i].id;
				if (i<(categories.length-1))cats += ",";
			}		
			path += cats;
			Log.d("FIXME", path);
		}
		getData(path, Store.class, "stores");
	}
	
	public void getStore(int storeId){
		String url = "/api/malls/" + MALL_ID + "/stores/"+storeId;
		getData(url, Store.class, "store");
	}

	public void getStore(int storeId, ListApiListener l){
		listener = l;		
		getStore(storeId);
	}	
	
	/**
	 * Authenticated and parsed without a key, so the body becomes one Deals object or one per
	 * array element.
	 */
	public void getDeals(){
		getData("/api/me/deals/", Deals.class, "", true);
	}	
	
	public void getDeals(ListApiListener l){
		listener = l;		
		getDeals();
	}
	
	public void getBrandDeals(int brandId){
		getData("/api/malls/" + MALL_ID + "/brands/"+brandId+"/deals/", Deal.class, "deals");
	}
	
	public void getBrandDeals(int brandId, ListApiListener l){
		listener = l;		
		getBrandDeals(brandId);
	}
	
	public void getStoreDeals(int storeId){
		getData("/api/malls/" + MALL_ID + "/stores/"+storeId+"/deals/", Deal.class, "deals");
	}
	
	public void getStoreDeals(int storeId, ListApiListener l){
		listener = l;		
		getStoreDeals(storeId);
	}	
	
	public void getDeal(int dealId){
		getData("/api/malls/" + MALL_ID + "/deals/"+dealId, Deal.class, "deal");
	}
	
	public void getDeal(int dealId, ListApiListener l){
		listener = l;		
		getDeal(dealId);
	}
	
	public void getEvents(){
		getData("/api/malls/" + MALL_ID + "/events/", BaywestEvent.class, "events");
	}
	
	public void getEvents(ListApiListener l){
		listener = l;		
		getEvents();
	}
	
	public void getEvent(int eventId){
		getData("/api/malls/" + MALL_ID + "/events/"+eventId, BaywestEvent.class, "event");
	}	
	
	public void getEvent(int eventId, ListApiListener l){
		listener = l;		
		getEvent(eventId);
	}	
	
	public void getBrands(){
		getData("/api/malls/" + MALL_ID + "/brands/", Brand.class, "brands");
	}	
	
	public void getBrands(ListApiListener l){
		listener = l;		
		getBrands();
	}
	
	public void getBrand(int brandId){
		getData("/api/malls/" + MALL_ID + "/brands/" + brandId, Brand.class, "brand");
	}
	
	public void getBrand(int brandId, ListApiListener l){
		listener = l;		
		getBrand(brandId);
	}
	
	public void getCategories(){
		getData("/api/malls/" + MALL_ID + "/categories/", Category.class, "categories");
	}
	
	public void getCategories(ListApiListener l){
		listener = l;		
		getCategories();
	}
	
	public void getBrandContent(int brandId){
		getData("/api/malls/" + MALL_ID + "/brands/"+brandId+"/content/", Content.class, "content");
	}
	
	public void getStoreContent(int storeId){
		getData("/api/malls/" + MALL_ID + "/stores/"+storeId+"/content/", Content.class, "content");
	}

	public void getContent(int contentId, ListApiListener l){
		listener = l;
		getData("/api/content/"+contentId, Content.class, "content");
	}	
	
	/**
	 * Works in two steps. It posts the content's JSON, then the replacement stringListener reads
	 * content.id from the reply and posts the image file to that content's photo endpoint.
	 * category must not be null, because only JSONException is caught.
	 */
	public void uploadContent(String name, String text, final File imgdata, Category category){		
		// Replaces any listener the caller set, so the caller receives no response string from
		// this upload.
		stringListener = new StringListener(){
			@Override
			public void onStringResponse(String response) {
				Log.d("FIXME", response);
				try{
					JSONObject jso = new JSONObject(response);
					if (jso!=null && jso.has("content")){
						int contentId = jso.getJSONObject("content").getInt("id");
						String url = API_URL + ":" + API_PORT + "/api/content/"+contentId+"/photo/";
						try {
							// Runs inside the listener, which postRaw calls from its background
							// step, so this second request is not made on the calling thread.
							DefaultHttpClient httpclient = new DefaultHttpClient();
						    HttpPost httppost = new HttpPost(url);
						    httppost.setHeader("Authorization", "Basic " + BASICAUTH.trim());
						    InputStreamEntity reqEntity = 
						            new InputStreamEntity(new FileInputStream(imgdata), -1);
						     reqEntity.setContentType("binary/octet-stream");
						     reqEntity.setChunked(true);
						    httppost.setEntity(reqEntity);
						    HttpResponse resp = httpclient.execute(httppost);
						    Log.d("FIXME", String.valueOf(resp));
						} catch (Exception e){
							Log.wtf("FIXME", e );
						}
					}
				} catch (JSONException e){
					Log.wtf("FIXME", e );
				}
			}
		};		
		JSONObject jso = new JSONObject();
		try {
			jso.put("name", name);
			jso.put("description", text);
			JSONObject catjso = new JSONObject();
			catjso.put("id", category.id);
			catjso.put("name", category.name);
			JSONArray catjsos = new JSONArray();
			catjsos.put(catjso);
			jso.put("categories", catjsos);			
			// Explicit JSON nulls, so these keys appear in the body as null rather than being left
			// out.
			jso.put("user", JSONObject.NULL);					
			jso.put("outlets", JSONObject.NULL);
			jso.put("mall", JSONObject.NULL);
			jso.put("brand", JSONObject.NULL);
		} catch (JSONException e) {
			Log.wtf("FIXME", e );
		}
		postRaw("/api/content/", true, jso.toString(), true);
	}

	
	/**
	 * Parses the deals key of the trending reply as search objects.
	 */
	public void getTrending(ListApiListener l){
		listener = l;
		getData("/api/malls/" + MALL_ID + "/trending", SearchObject.class, "deals");
	}	
	
	
	public void getMeFeed(){
		getData("/api/me/feed/", FeedItem.class, "feed", true);
	}	
	
	public void getMeFeed(ListApiListener l){
		listener = l;
		getMeFeed();
	}	
	
	/**
	 * next is a complete URL. It is sent with credentials only if its host is the API host, and it
	 * runs on the thread pool.
	 */
	public void getMeFeedNext(String next, ListApiListener l){
		listener = l;
		getData(next, FeedItem.class, "feed", true, true, true);
	}	
	
	/**
	 * Uploads on the calling thread and passes the result straight to sl, so sl must not be null.
	 * BASICAUTH is used as it was last built, without a reauth.
	 */
	public void updatePic(final File f, final int contentLength, StringListener sl){
		stringListener = sl;
		final String url = API_URL + ":" + API_PORT + "/api/me/photo/";
		final UploadFile up = new UploadFile();		
		String resp = up.uploadFile(f,url , "Basic " + BASICAUTH.trim());
		sl.onStringResponse(resp);
	}
	
	
	/**
	 * The static password field is left unchanged, so reauth still uses whatever login last
	 * stored.
	 */
	public void updatePass(String password, StringListener sl){
		Log.d("FIXME","Current: username=" + username);
		stringListener = sl;
		JSONObject jso = new JSONObject();
		try {			
			jso.put("password", password);
		} catch (JSONException e){
			Log.wtf("FIXME", e );
		}
		postRaw("/api/me/password/", true, jso.toString(), true);
	}
	
	/**
	 * A GET of the store's follow state. Follow and unfollow below share one path and differ only
	 * in POST versus DELETE.
	 */
	public void checkFollowStore(int storeId, StringListener listen){
		stringListener = listen;
		verbData("/api/me/follows/store/"+storeId+"/", true, "get");
	}
	
	public void followStore(int storeId, StringListener listen){
		stringListener = listen;
		verbData("/api/me/follow-unfollow/store/"+storeId+"/", true, "post");
	}
	
	public void unfollowStore(int storeId, StringListener listen){
		stringListener = listen;
		verbData("/api/me/follow-unfollow/store/"+storeId+"/", true, "delete");
	}

	public void checkFollowBrand(int brandId, StringListener listen){
		stringListener = listen;
		verbData("/api/me/follows/brand/"+brandId+"/", true, "get");
	}
	
	public void followBrand(int brandId, StringListener listen){
		stringListener = listen;
		verbData("/api/me/follow-unfollow/brand/"+brandId+"/", true, "post");
	}
	
	public void unfollowBrand(int brandId, StringListener listen){
		stringListener = listen;
		verbData("/api/me/follow-unfollow/brand/"+brandId+"/", true, "delete");
	}	
	
	/**
	 * storeId fills the store segment of the message path; the message goes as an authenticated
	 * JSON POST.
	 */
	public void messageBrand(int storeId, String msg, StringListener listen){
		stringListener = listen;
		JSONObject msgdata = new JSONObject();
		try {
			msgdata.put("message", msg);
		} catch (JSONException e) {
			Log.wtf("FIXME", e );
		}		
		postRaw("/api/malls/"+MALL_ID+"/stores/"+storeId+"/message/", true, msgdata.toString(), true);
	}	
	
	/**
	 * Does nothing and calls no listener when the query is null or empty. The caller's listener
	 * must already be set and non-null, since the wrapper forwards to it without a check.
	 */
	public void findFriends(final int user_id, String query){
		if (query!=null && query.length()>=1){
			final ListApiListener actualListen = listener;
			listener = new ListApiListener(){
				
				@Override
				public void onDataReceived(List data) {
					// drop the calling user from the search results
					if (data!=null && data.size() >0){
						Object foundme = null;
						for (Object f : data){
							Friend friend = (Friend) f;
							// Keeps the last entry whose id matches, and only that one entry is
							// removed.
							if (friend.id==user_id)foundme = f;
						}
						if (foundme !=null){
							data.remove(foundme);
						}
					}
					actualListen.onDataReceived(data);
				}		
			};	
			getData("/api/me/friends/find/?q="+Uri.encode(query), Friend.class, "results", true);			
			// The request has taken the wrapper; later calls get the caller's listener back.
			listener = actualListen;
		}
	}

	/**
	 * Same endpoint as getFriends; this method reads the pending key, while getFriends reads
	 * current.
	 */
	public void getFriendRequests() {
		getData("/api/me/friends/", Friendship.class, "pending", true);
	}	
	
	public void getFriendship(int friendshipId){
		getData("/api/me/friends/"+friendshipId, Friend.class, "friend", true);		
	}
	
	public void getFriends(){
		getData("/api/me/friends/", Friendship.class, "current", true);
	}	
	
	public void sendFriendRequest(int userId, StringListener l){
		stringListener = l;
		JSONObject jso = new JSONObject();
		try {
			// user_id is sent as a JSON string, not a number.
			jso.put("user_id", String.valueOf(userId));
		} catch (JSONException e){
			Log.wtf("FIXME", e );			
		}
		postRaw("/api/me/friends/requests/",true, jso.toString(),true);
	}

	/**
	 * addignore true sends accepted=True and false sends accepted=False, as form pairs through
	 * verbData's put.
	 */
	public void confirmFriend(int friendshipId, boolean addignore, StringListener listen){
		stringListener = listen;
		String s = "False";
		if (addignore) s = "True";
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("accepted", s));
		verbData("/api/me/friends/requests/"+friendshipId +"/", true, "put", data);
	}	

	public void unfriend(int friendshipId, StringListener l){
		stringListener = l;		
		verbData("/api/me/friends/"+friendshipId +"/", true, "delete");		
	}	

	/**
	 * The reply is only logged, and this replaces any stringListener the caller set.
	 */
	public void linkFacebookToken(String token){
		stringListener = new StringListener(){
			@Override
			public void onStringResponse(String response) {
				Log.d("FIXME", "linkFacebookToken::response: " + response);	
			}			
		};
		JSONObject jso = new JSONObject();
		try {
			jso.put("token", token);
		} catch (JSONException e){
			Log.wtf("FIXME", e );			
		}
		postRaw("/api/me/facebook/register/",true, jso.toString(),true);	
	}
	
	/**
	 * The keyword is percent-encoded into one path segment. With an empty key the whole reply is
	 * parsed as BaywestSearch; _search instead unwraps the given key into SearchObject items.
	 */
	public void search(String keyw, ListApiListener l){
		listener = l;
		getData("/api/malls/"+MALL_ID+"/search/"+Uri.encode(keyw), BaywestSearch.class, "");	
	}
	
	public void _search(String keyw, String key, ListApiListener l){
		listener = l;
		getData("/api/malls/"+MALL_ID+"/search/"+Uri.encode(keyw), SearchObject.class , key);	
	}	
	
	public void beaconArrive(final String beaconId){
		// Spaces in the beacon id become underscores, e.g. 'Gate A' becomes 'Gate_A', and beaconId
		// must not be null.
		getData("/api/place/"+beaconId.replace(" ", "_")+"/arrived/", BeaconNotification.class, "notifications", true);
	}	
	
	public void beaconLeave(final String beaconId){
		getData("/api/place/"+beaconId.replace(" ", "_")+"/left/", BeaconNotification.class, "notifications", true);
	}	
	
}
