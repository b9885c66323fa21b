/*
 * Runs a multi-step sign-up flow whose current step is held in the page string: home, the details
 * form, the interests guide, interest selection, then stores to follow. The action bar's next
 * arrow calls handleActionButton, which validates the current step before moving page forward, and
 * onBackPressed moves page back one step before the base class pops the screen. Facebook sign-up
 * builds a UiLifecycleHelper around a status callback; once a session opens, it fetches the Graph
 * user and shows the details form for that user. Registration posts the form and parses the JSON
 * reply; on success it saves the credentials into AppSettings and BaywestApiClient's static fields
 * and links the Facebook token if one exists.
 */
package za.co.calvenia.baywest.activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.AppSettings;
import za.co.calvenia.baywest.data.BaywestUser;
import za.co.calvenia.baywest.data.Category;
import za.co.calvenia.baywest.data.FacebookUser;
import za.co.calvenia.baywest.data.Store;
import za.co.calvenia.baywest.fragments.FavStoresFragment;
import za.co.calvenia.baywest.fragments.FavsFragment;
import za.co.calvenia.baywest.fragments.RegisterFragment;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.baywest.sdk.BaywestWifiClient;
import za.co.calvenia.utils.BaseActivity;
import za.co.calvenia.utils.StringListener;

public class RegisterActivity extends BaseActivity{
	
	
	public static final boolean DEBUG=false;
	
	/**
	 * Stays null for email sign-up and is set only by the Graph request callback, so doRegister
	 * uses a non-null value to decide whether to link a Facebook token.
	 */
	protected FacebookUser facebookUser;
	
	/**
	 * Compared with equals against the page constants below; handleActionButton, onBackPressed and
	 * optionsMenuCreated all branch on it.
	 */
	String page="home";
	private final String page_main="SignupMain";
	private final String page_otp="SignupOtp";
	private final String page_favs_guide="FavsGuide";
	private final String page_favs="Favs";
	private final String page_fav_brands="FavBrands";
	
	/**
	 * Created only in setupFacebook, so it is null until Facebook sign-up is tapped; onResume and
	 * onPause check for that.
	 */
	private UiLifecycleHelper uiHelper;
	Session.StatusCallback callback;

	
	/**
	 * validateFavBrands passes only once this is at least 3.
	 */
	public int storeInterestCount=0;
	
	/**
	 * Sets the base class's title and menu resource before the activity is created.
	 */
	public RegisterActivity(){
		pageTitle="Register";
		menu_id=R.menu.sign_up;
		
	}

	/**
	 * On the home page the next arrow is hidden, because sign-up is started from the buttons there
	 * instead.
	 */
	@Override
	protected void optionsMenuCreated() {
		//hide actionbar when on home frag
		if(page.equals("home")){
			//disable action arrow
			toggleActionArrow(false);
		}
	}

	/**
	 * Depends on the base class's menu having been created; calling it earlier would dereference a
	 * null menu.
	 */
	protected void toggleActionArrow(boolean on){
		MenuItem actionArrow = menu.findItem(R.id.action_next);
		actionArrow.setVisible(on);
	}

	@Override
	protected Fragment getContainerFragment() {
		return new RegisterFragment();
	}
	
	@Override
	public void handleClick(View v){
		int id = v.getId();
		
		switch (id){
		case R.id.signUpEmail:
			page=page_main;
			controller.showSignupMain(this);
			toggleActionArrow(true);
			break;
		case R.id.signUpFb:
			// The progress dialog is hidden either when the Graph user arrives or at the end of
			// handleSession.
			showProgress("Please Wait...");
			// setupFacebook must run first, because doFacebookLogin passes the callback field that
			// it creates.
			setupFacebook();
			doFacebookLogin();
			break;
		case R.id.clickLogin:
			controller.login(this);
			break;
		}
		
		
	}
	
	protected void setupFacebook(){
		final Activity activity = this;
		
		callback = new Session.StatusCallback() {

			@Override
			public void call(final Session session, SessionState state,
					Exception exception) {
				// Only an opened session triggers the profile request; any other state passed to
				// the callback does nothing.
				if (session.isOpened()) {
					 Request.newMeRequest(session, new Request.GraphUserCallback() {

			                @Override
			                public void onCompleted(GraphUser user, Response response) {

			                    // A null user, for example when the request fails, leaves page and
			                    // the screen unchanged.
			                    if (user != null) {
			                    	hideProgress();
			                    	facebookUser=FacebookUser.fromGraph(session, user);
			                        Log.d("FIXME", "Got fb user: " + facebookUser.getName());
			                        page=page_main;
						            controller.showSignupMain(activity, facebookUser);
						            toggleActionArrow(true);
			                    }
			                }
			            }).executeAsync();
				}
			}
		};
		uiHelper = new UiLifecycleHelper(this, callback);
	}
	
	/**
	 * Reuses an existing active session through handleSession; otherwise openActiveSession, with
	 * its login UI allowed, reports the session to the callback.
	 */
	protected void doFacebookLogin(){
		
		
		Session session = Session.getActiveSession();

		
		if (session != null){
			handleSession(session);
		}else{
			Session.openActiveSession(this, true, callback);
		}
	}
	
	/**
	 * An unopened session is opened for read with the public_profile and email permissions. An
	 * opened one is closed and, once closed, passed through again so that it takes the open
	 * branch. hideProgress runs as soon as the request is issued, not when it completes.
	 */
	protected void handleSession(Session session){
		if (!session.isOpened()) {
	        session.openForRead(new Session.OpenRequest(this).setPermissions(Arrays.asList("public_profile","email")).setCallback(callback));
	    } else {
	        Log.d("FIXME", "already have an opened session: "+session);
	        session.close();
	        
	        if (session.isClosed()) {
	            Log.d("FIXME", "trying again...");
	            handleSession(session);
	        }
	    }
		hideProgress();
	}
	
	
	
	/**
	 * Passes only when the text is strictly longer than length; for example, length 3 needs at
	 * least 4 characters. A view that can't be found counts as valid.
	 */
	protected boolean validateMinLength(int id, int length){
		
		//If we can't find the required view for some reason, return true to avoid the validation from becoming a blocker
		
		TextView t=(TextView) findViewById(id);
		
		if(t==null){
			return true;
		}
		if(t.getText().length()>length){
			return true;
		}
		return false;
	}

	/**
	 * A length limit of 0 means at least one character is required.
	 */
	protected boolean validateNotEmpty(int id){
		return validateMinLength(id, 0);
	}
	
	/**
	 * getCheckedRadioButtonId returns -1 when nothing is checked, so that case fails. A missing
	 * group passes.
	 */
	protected boolean validateRadioGroup(int id){
		RadioGroup g=(RadioGroup) findViewById(id);
		if(g!=null){
			if(g.getCheckedRadioButtonId()<1)return false;
		}
		return true;
	}
	
	/**
	 * Checks run in order and stop at the first failure, which shows one toast. The password match
	 * is checked only when both password views exist.
	 */
	protected boolean validateMain(){
		
		//First name, email, cell and password are required
		
		int[] mandatoryFields={R.id.user_first_name, R.id.users_Email, R.id.user_mobile, R.id.signUpPwd};
		
		for(int f:mandatoryFields){
			if(!validateNotEmpty(f)){
				Toast.makeText(this, "Please complete all fields", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		
		TextView pwd=(TextView) findViewById(R.id.signUpPwd);
		TextView pwdc=(TextView) findViewById(R.id.confirm_password);
		
		if((pwd!=null)&&(pwdc!=null)){
			if(!pwd.getText().toString().equals(pwdc.getText().toString())){
				Toast.makeText(this, "Password and confirmation must match", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		
		if(!validateRadioGroup(R.id.genderGroup)){
			Toast.makeText(this, "Please indicate your gender", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Needs more than 3 characters: "1234" passes, "123" fails.
	 */
	protected boolean validateOtp(){
		if(!validateMinLength(R.id.SignUpOtp, 3)){
			Toast.makeText(this, "Please enter the 4 digit otp", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	/**
	 * Needs at least 3 interests; a list of 2 fails and shows a toast.
	 */
	protected boolean validateFavs(ArrayList favs){
		if(favs.size()>2){
			return true;
		}
		Toast.makeText(this, "Please choose at least 3 Interests", Toast.LENGTH_SHORT).show();
		return false;
	}
	
	protected boolean validateFavBrands(){
		if(storeInterestCount>2){
			return true;
		}
		Toast.makeText(this, "Please choose at least 3 Brands", Toast.LENGTH_SHORT).show();
		return false;
	}
	
	
	
	/**
	 * A missing view yields an empty string, so callers never receive null.
	 */
	protected String getFieldText(int id){
		TextView t=(TextView) findViewById(id);
		
		if(t==null){
			return "";
		}
		
		return t.getText().toString();
	}
	
	//store main info in settings
	protected void storeMain(){
		// Only name, email and cell are saved here; the password and last name go only into the
		// registration request.
		AppSettings.initialize(this);
		AppSettings.name=getFieldText(R.id.user_first_name);
		AppSettings.email=getFieldText(R.id.users_Email);
		AppSettings.cell=getFieldText(R.id.user_mobile);
	}
	
	//what to do when action button is clicked
	@Override
	protected boolean handleActionButton(int id)
	{
		
		// Any other menu item returns false so the base class can handle it.
		if(id==R.id.action_next){
			hideKeyboard();
		}else return false;

		
		// page is not advanced here; the registration callback moves it to the guide only on
		// success.
		if(page.equals(page_main)){
			if(validateMain()){
				storeMain();
				doRegister();
			}
			
		}else if(page.equals(page_otp)){
			
			if(validateOtp()){
				page=page_favs_guide;
			    controller.showFavsGuide(this);
			}
			
		}else if(page.equals(page_favs_guide)){
			
			page=page_favs;
			controller.showFavsSelect(this);
			
		}else if(page.equals(page_favs)){
			
			//grab favs from previous frag
			FavsFragment f=(FavsFragment) getFragmentManager().findFragmentByTag("FavSelect");
			
			//fill with empty if the fragment is missing
			ArrayList<Category> favs=new ArrayList<Category>();
			
			// If the fragment tagged "FavSelect" is missing, the empty list fails validateFavs and
			// the page stays put.
			if(f!=null){
				favs=f.getCheckedInterests();
			}
			
			if(validateFavs(favs)){
				// page advances before the interest update is sent; its response is only logged.
				// The store screen gets null for the user's existing stores.
				page=page_fav_brands;
				
				//submit favs
				BaywestApiClient client=new BaywestApiClient();
				client.updateUserInterests(favs, new StringListener(){

					@Override
					public void onStringResponse(String response) {
						
						Log.d("FIXME", response);
						
					}
					
					
				});
				
				controller.showFavStores(this, null, favs);
				
			}
			
		}else if(page.equals(page_fav_brands)){
			
			if(validateFavBrands()){
				//grab favbrands from prev frag
				
				FavStoresFragment f=(FavStoresFragment) getFragmentManager().findFragmentByTag("FavBrands");
				
				// If the "FavBrands" fragment is missing, nothing is saved and the activity stays
				// open, yet the method still reports the button as handled.
				if(f!=null){
				
					ArrayList<Store> favs=f.getCheckedStores();
				
					// Follow requests are sent without waiting for their responses before the user
					// is marked logged in and the activity finishes.
					updateFavStores(favs);
					
					//notify controller of login
					AppSettings.isLoggedIn=true;
					controller.home(this);
					finish();
				}
				
			}
			
		}else{
			// Covers "home" and any unrecognised page.
			return false;
		}
	
		return true;	
	
	}
	
	/**
	 * Creates one client and one request for each store and ignores the responses; an empty list
	 * sends nothing.
	 */
	protected void updateFavStores(ArrayList<Store> stores){
		
		for(Store store:stores){

			BaywestApiClient client=new BaywestApiClient();
			
			client.followStore(store.id, new StringListener(){

				@Override
				public void onStringResponse(String response) {
					
					
				}
				
			});
			
		}
		
		
	}
	
	/**
	 * Returns "1" for male and "2" for female. It returns "0" when neither is checked or either
	 * button is missing.
	 */
	protected String getGender(){
		
		String gender="0";

		RadioButton male=(RadioButton) findViewById(R.id.radioMale);
		RadioButton female=(RadioButton) findViewById(R.id.radioFemale);
		
		if((male!=null)&&(female!=null)){
			
			if(male.isChecked()){
				
				gender="1";
				
			}else if(female.isChecked()){
				
				gender="2";
				
			}
			
		}
		
		return gender;
		
	}
	
	/**
	 * Every field comes from getFieldText, so a missing view gives an empty string rather than
	 * null.
	 */
	protected BaywestUser getUserDetails(){
		final BaywestUser user=new BaywestUser();
		
		user.first_name=getFieldText(R.id.user_first_name);
		user.last_name=getFieldText(R.id.user_last_name);
		user.email=getFieldText(R.id.users_Email);
		user.cell_number=getFieldText(R.id.user_mobile);
		user.password=getFieldText(R.id.signUpPwd);
		
		user.gender=getGender();
		
		return user;
	}

	/**
	 * On failure, parseRegResponse has already shown a toast and page stays on the details form.
	 * On success the flow moves to the guide, the user is logged in through AppSettings, and the
	 * static client credentials are set to the new email and password.
	 */
	protected void doRegister(){
		final BaywestUser user=getUserDetails();
		final Activity activity=this;

		ProgressDialog pd=new ProgressDialog(this);
		pd.setMessage("Registering New User");

		BaywestApiClient client=new BaywestApiClient(null, pd);
		client.register(user, new StringListener(){

			@Override
			public void onStringResponse(String response) {
				Log.d("FIXME", "The register response is: "+response);
				
				boolean success=parseRegResponse(response);
				
				if(success){
				
				controller.showFavsGuide(activity);
	   			page=page_favs_guide;
	   			
	   			AppSettings.isLoggedIn=true;
	   			
	   			//login the user
	   			
	   			AppSettings.user=user;
	   			
	   			AppSettings.login(activity, user.email, user.password, user);

	   			BaywestApiClient.username=user.email;
	   			BaywestApiClient.password=user.password;

	   			//if it was a facebook reg, link facebook account
	   			if(facebookUser!=null){
	   				BaywestApiClient fbclient=new BaywestApiClient();
	   				// Only for Facebook sign-ups: facebookUser was set by the Graph callback.
	   				fbclient.linkFacebookToken(facebookUser.access_token);
	   			}
	   			
	   			BaywestWifiClient wclient=new BaywestWifiClient();
	   			wclient.sendRegistered(user.email);

				}
				
			}
			
		});
	}
	
	/**
	 * A top-level "details" or "detail" object is unwrapped; a top-level "first_name" means
	 * success. Otherwise the first message of the first validation error is shown, so
	 * {"details":{"validation_errors":[{"error":["Email taken"]}]}} shows "Email taken". A missing
	 * or empty error list gives the generic error, and malformed JSON gives the parse message.
	 */
	protected boolean parseRegResponse(String response){
		try{
			JSONObject jso=new JSONObject(response);
			if(jso.has("details")){
				jso=jso.getJSONObject("details");
			}else if(jso.has("detail")){
				jso=jso.getJSONObject("detail");
			}else if(jso.has("first_name")){
				doToast("Registered Successfully");
				return true;
			}
			
			if((jso!=null)&&(jso.has("validation_errors"))){
				JSONArray errors=jso.getJSONArray("validation_errors");
				if((errors!=null)&&(errors.length()>0)){
					String error = errors.getJSONObject(0).getJSONArray("error").getString(0);
					doToast(error);
					return false;
				}
			}else{
				doToast("A registration error occurred");
				return false;
			}
		}catch(JSONException e){
			Log.wtf("FIXME", e);
			doToast("An error occurred while trying to parse the registration response");
			return false;
		}
		doToast("A registration error occurred");
		return false;
	}
	
	/**
	 * Posts to the UI thread so the registration callback can show toasts whatever thread it runs
	 * on.
	 */
	protected void doToast(final String msg){
		final Activity activity=this;
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				
			}
			
		});
		
	}

	/**
	 * Steps page back one screen, for example Favs to FavsGuide, before super pops the screen.
	 * Leaving the details form hides the arrow again.
	 */
	@Override
	public void onBackPressed(){
		if(page.equals(page_fav_brands)){
			page=page_favs;
		}else if(page.equals(page_favs)){
			page=page_favs_guide;
		}else if(page.equals(page_favs_guide)){
			page=page_main;
		}else if(page.equals(page_otp)){
			page=page_main;
		}else if(page.equals(page_main)){
			page="home";
			toggleActionArrow(false);
		}
		
		super.onBackPressed();
        
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    if(uiHelper!=null){
	    	uiHelper.onResume();
	    }
	}
	
	/**
	 * Forwards the result to the Facebook helper so the login result reaches the session callback.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    uiHelper.onActivityResult(requestCode, resultCode, data);

	    Log.d("FIXME", "Got result with data: "+data);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    if(uiHelper!=null){
	    	uiHelper.onPause();
	    }
	}
	
	
}
