/*
 * Lets the user choose stores to follow from a checkable list, inside the registration or settings
 * flow. Stores come from the API and are narrowed to the chosen categories when setCategories was
 * called before loading. checkedstores holds the selection. In registration, every loaded store
 * starts checked and the activity's storeInterestCount is set to the store count. Each tap toggles
 * the box, updates the selection and sends a follow or unfollow request, and registration also
 * adjusts the count. Each logo is taken from the cache, then a packaged drawable, and otherwise a
 * placeholder is shown while a download runs.
 */
package za.co.calvenia.baywest.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import za.co.calvenia.baywest.Main;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.activities.RegisterActivity;
import za.co.calvenia.baywest.activities.SettingsActivity;
import za.co.calvenia.baywest.data.Category;
import za.co.calvenia.baywest.data.DataCache;
import za.co.calvenia.baywest.data.Store;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.ListApiListener;
import za.co.calvenia.utils.QuickAsync;
import za.co.calvenia.utils.StringListener;

public class FavStoresFragment extends BaseListFragment<Store> {
	
	public FavStoresFragment(){
		list_item_id = R.layout.list_item_interest_brand;
    	fragment_name = R.layout.fragment_interest_brand;
    	list_view_id = R.id.listView2;
		progressMsg = "Loading stores based on your chosen interests";
		// Starting with an empty list keeps membership checks working before setStores is called.
		checkedstores = new ArrayList<Store>();
	}
	
	protected ArrayList<Category> checkedcats;
	protected boolean initdChecks = false;
	/**
	 * Stays "" under any other activity, and then a tap only toggles the checkbox.
	 */
	protected String flow = "";
	public void setStores(ArrayList<Store> userstores){
		// The caller's list object becomes the selection, so later adds and removes are visible
		// through the caller's reference.
		checkedstores = userstores;
	}
	protected ArrayList<Store> checkedstores;
	
	public void setCategories(ArrayList<Category> usercats){
		checkedcats = usercats;
	}
	
	@Override
	public void viewCreated(){
		Activity activity = getActivity();
		if(activity instanceof RegisterActivity)
		{
			flow = "registration";
		}else if(activity instanceof SettingsActivity){
			flow = "settings";
		}
	}
	
	protected void addstore(Store b){
		// Membership uses Store equality, so a store already present is not added a second time.
		if(!checkedstores.contains(b))
			checkedstores.add(b);
	}
	
	protected void removestore(Store b){
		if(checkedstores.contains(b))
			checkedstores.remove(b);
	}
	
	protected boolean isstoreChecked(Store b){
		return checkedstores.contains(b);
	}
	
	public ArrayList<Store> getCheckedStores(){
		return checkedstores;
	}
	
	
	@Override
	protected void populateList(ListApiListener l, ProgressDialog pd) {
		
		//FIXME: always get initial stores from API?
	    if(checkedcats != null){
	    	// The chosen categories are copied into an array for getStoresForCategories. In this
	    	// branch the listener goes to the client's constructor, while getStores receives it
	    	// directly.
	    	Category[] cats = new Category[checkedcats.size()];
	    	for(int i=0; i<cats.length; i++){
	    		cats[i] = checkedcats.get(i);
	    	}
	    	new BaywestApiClient(l, pd).getStoresForCategories(cats);
	    }else
	    	new BaywestApiClient(null, pd).getStores(l);
	}
  
	@Override
	protected View getListItem(View v, final Store item) {
		
		// Runs once, while the first row is built, when listData is already loaded. For example, 8
		// stores in registration set storeInterestCount to 8 and check all 8.
		if(!initdChecks){
			if(flow.equals("registration"))
			{
				RegisterActivity activity = ((RegisterActivity)getActivity());
				if(activity != null)
					activity.storeInterestCount = listData.size();
				checkedstores.addAll(listData);
			}
			initdChecks = true;
		}
		
		TextView name = (TextView) v.findViewById(R.id.brand_name);
		if(name != null){
			name.setText(item.name);
		}
		
		CheckBox c = (CheckBox) v.findViewById(R.id.brandCheck);
		if(c != null){
			// The box is set from the selection on every bind, both true and false, so a reused
			// row view shows the right state.
			c.setChecked(isstoreChecked(item));
		}
		
		final ImageView store_logo = (ImageView) v.findViewById(R.id.brand_logo);
		if(store_logo != null){
			setStoreImage(item, store_logo);			
		}
		
		return v;
	}
  
	protected void setStoreImage(final Store b, final ImageView store_logo){
		// Lookup order is the runtime cache under "store_" and the id, then a drawable packaged
		// with the app, then a download.
		Drawable d = DataCache.getDrawable(getActivity(), "store_", b.id);
		
		if(d != null){
			store_logo.setImageDrawable(d);
		}
		else
		{
			d = DataCache.getPackagedDrawable(getActivity(), "store_",
					getResources(), getActivity().getPackageName(),
					b.logo, b.id);
			if(d != null){
				store_logo.setImageDrawable(d);
			}
			else
			{
				// The placeholder shows at once and is replaced only if the download succeeds.
				store_logo.setImageResource(R.drawable.placeholder);
				//FIXME we need proper imaging
				if(b.logo != null && !b.logo.equals(""))
				{
					final String logopath = BaywestApiClient.getImageUrl(b.logo, 600, 600);
					new QuickAsync(null){
						@Override
						protected Void doInBackground(String... params) {
							try{
								final Drawable logo = Main.loadUriImage(logopath);
								// A null download caches nothing and leaves the placeholder.
								// Exceptions are logged and also leave the placeholder.
								if(logo != null){
									DataCache.cacheDrawable(getActivity(), "store_", b.id, logo);
									getActivity().runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											store_logo.setImageDrawable(logo);
										}
									});
								}
							}catch(Exception e){
								Log.wtf("FIXME", e);
							}
							return null;
						};
					}.execute();
				}
			}
		}
	}

	@Override
	public void listItemClicked(final Store b, View v) {
		CheckBox check = (CheckBox) v.findViewById(R.id.brandCheck);
		// The box is toggled first, so the flow handlers read the new state.
		if(check != null)
			check.toggle();
		if(flow.equals("registration"))
			listClickedReg(check, b);
		else if(flow.equals("settings"))
			listClickedSett(check, b);
	}
	
	protected void listClickedReg(CheckBox check, final Store s){
		RegisterActivity activity = (RegisterActivity) getActivity();
		if(activity != null){
			if(check.isChecked()){
				// The count follows the checked boxes. For example, 8 loaded and one unchecked
				// gives 7.
				activity.storeInterestCount++;
				addstore(s);
				// The server's response is only logged. The local selection has already changed
				// whatever the outcome.
				new BaywestApiClient().followStore(s.id, new StringListener() {
					@Override
					public void onStringResponse(String response) {
						Log.d("FIXME", "Tried to follow store: " + s.id + "(" + s.name +")");
						Log.d("FIXME", "With response: " + response);
					}
				});
			}else{
				activity.storeInterestCount--;
				removestore(s);
				new BaywestApiClient().unfollowStore(s.id, new StringListener() {
					@Override
					public void onStringResponse(String response) {
						Log.d("FIXME", "Tried to unfollow store: " + s.id + "(" + s.name +")");
						Log.d("FIXME", "With response: " + response);
					}
				});
			}
		}
	}
	
	protected void listClickedSett(CheckBox check, final Store s){
		// Same as registration, but no count is kept.
		SettingsActivity activity = (SettingsActivity) getActivity();
		if(activity != null){
			if(check.isChecked()){
				addstore(s);
				new BaywestApiClient().followStore(s.id, new StringListener() {
					@Override
					public void onStringResponse(String response) {
						Log.d("FIXME", "Tried to follow store: " + s.id + "(" + s.name +")");
						Log.d("FIXME", "With response: " + response);
					}
				});
			}else{
				removestore(s);
				new BaywestApiClient().unfollowStore(s.id, new StringListener() {
					@Override
					public void onStringResponse(String response) {
						Log.d("FIXME", "Tried to unfollow store: " + s.id + "(" + s.name +")");
						Log.d("FIXME", "With response: " + response);
					}
				});
			}
		}
	}

}
