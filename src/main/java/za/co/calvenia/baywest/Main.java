/*
 * Launcher activity that prepares the app and then hands off to the splash flow. onCreate loads
 * AppSettings and, when a Bluetooth adapter exists but is disabled, asks the user to enable it
 * with request code 1000. onActivityResult resumes on that code, and otherwise initApp runs
 * straight away. initApp starts the background service, copies connection settings into
 * BaywestApiClient's static fields, shows the splash through AppController, sends a heartbeat when
 * logged in, closes this activity and sets up the sync account.
 */
package za.co.calvenia.baywest;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.InputStream;
import java.net.URL;

import za.co.calvenia.baywest.data.AppSettings;
import za.co.calvenia.baywest.data.NotificationsDb;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.baywest.sdk.BaywestWifiClient;
import za.co.calvenia.baywest.services.BaywestService;
import za.co.calvenia.baywest.sync.SyncUtils;
import za.co.calvenia.utils.ViewUtil;

public class Main extends Activity {
	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	
	protected ViewUtil viewUtil;
	
	/**
	 * Fetches the image synchronously, so the caller waits for the whole download; a null or empty
	 * url, or any failure while loading or decoding, yields null.
	 */
	public static Drawable loadUriImage(String url){
		Drawable img = null;
		if (url != null && !url.equals("")){
			try (InputStream is = (InputStream) new URL(url).getContent()) {
			    img = Drawable.createFromStream(is, "src name");
			} catch (Exception e) {
			    Log.wtf("FIXME", e);
			}

		}
		return img;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		viewUtil = new ViewUtil(this);
		AppSettings.initialize(this);
		
		boolean bluetoothIsOff = !isBlueToothOn(); //true only if we do not have bt enabled

		// A device without an adapter also reports Bluetooth as off, so the adapter check keeps
		// such devices from being sent the enable request.
		if (bluetoothIsOff && BluetoothAdapter.getDefaultAdapter() != null){
			// Ensure Bluetooth is enabled on the device first
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		    startActivityForResult(enableBtIntent, 1000);
		} else {
			initApp();
		}
	}
	
	protected boolean isBlueToothOn(){
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// A device with no Bluetooth adapter counts as off; onCreate then skips the enable prompt.
		if (mBluetoothAdapter == null) return false;
		
		return mBluetoothAdapter.isEnabled(); 
	}
	
	/**
	 * finish() inside startApp only schedules the close, so the sync-account step after it still
	 * runs.
	 */
	protected void initApp(){
		startBaywestService();
		configureApiClient();
		startApp();
		
		// setup the sync account
		SyncUtils.ensureSyncAccount(this);
	}
	
	protected void testDb(){
		NotificationsDb db = new NotificationsDb(this);
		Log.d("FIXME", "Unread notifications: " + db.unreadCount());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so the app starts whether the user turned Bluetooth on or
		// declined.
		if (requestCode == 1000){
		    initApp();
		}
	}
	
	protected void startBaywestService(){
		// Starts the service only when it reports itself inactive and the settings allow
		// Bluetooth, so repeated launches do not start it again.
		if (!BaywestService.isActive && AppSettings.enableBluetooth){
			Intent bindIntent = new Intent(this, BaywestService.class);
			startService(bindIntent);
		}
	}
	
	/**
	 * Runs before startApp, so API clients created from then on see the values loaded by
	 * AppSettings.initialize.
	 */
	protected void configureApiClient(){
		BaywestApiClient.API_URL = AppSettings.API_URL;
		BaywestApiClient.API_PORT = AppSettings.API_PORT;
		BaywestApiClient.username = AppSettings.username;
		BaywestApiClient.password = AppSettings.password;
	}
	
	protected void startApp(){
		AppController controller = AppController.getInstance();
		controller.showSplash(this);
		
		if (AppSettings.isLoggedIn){
			BaywestWifiClient client = new BaywestWifiClient();
			client.sendHeartbeat(AppSettings.email);
		}
		
		// Finishing here takes this launcher off the back stack once the splash is showing.
		finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.baywest, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	public void handleClick(View v){
		v.getId();
		
	}

}
