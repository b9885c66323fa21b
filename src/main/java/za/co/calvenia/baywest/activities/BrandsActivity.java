/*
 * Brand browsing screen built on BaseActivity, which hosts a BrandsListFragment, seeded with
 * controller.currentDataItem when the intent extra "brand" is true. currentPage holds page names
 * that drive both back navigation and which menu items are visible. Follow state lives in the
 * following flag: clicks on either follow button send follow or unfollow depending on it, and the
 * three listener classes set it and restyle both buttons from the server's answer. Attaching a
 * brand or deal detail fragment triggers a server check of the follow state. The message action
 * switches to a "Message Brand" page whose send action posts the text and steps back.
 */
package za.co.calvenia.baywest.activities;

import android.app.Fragment;
import android.graphics.Color;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.Brand;
import za.co.calvenia.baywest.fragments.BrandContentFragment;
import za.co.calvenia.baywest.fragments.BrandSingleFragment;
import za.co.calvenia.baywest.fragments.BrandsListFragment;
import za.co.calvenia.baywest.fragments.DealsSingleFragment;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.BaseActivity;
import za.co.calvenia.utils.StringListener;

public class BrandsActivity extends BaseActivity {
	
	/**
	 * Brand on the detail pages; filled lazily from controller.currentDataItem, or from
	 * controller.currentBrand when opening the message page.
	 */
	public Brand brand;
	/**
	 * Last known follow state; written only by the listeners and read by handleClick to pick
	 * follow or unfollow.
	 */
	public boolean following = false;
	
	/**
	 * Cached by getCheckFollowListener and dropped in onDestroy.
	 */
	CheckFollowListener checkFollowListener;
	
	public BrandsActivity(){
		pageTitle = "Brands";
		currentPage = "Brands List";
		menu_id = R.menu.brands;
	}
	
	@Override
	protected Fragment getContainerFragment() {
		
		boolean showBrand = this.getIntent().getBooleanExtra("brand", false);
		
		if (showBrand){
			Brand brandItem = (Brand) controller.currentDataItem;
			return new BrandsListFragment(brandItem);
		} else {
			return new BrandsListFragment();
		}
	}

	@Override
	public void handleClick(View v) {
		int id = v.getId();
		Log.d("FIXME", "clicked button " + id);
		
		
		// Both follow buttons take the same path, so following from a deal page follows the deal's
		// brand.
		if (id == R.id.followDeal || id == R.id.followBrand){
			// the deal page follow button toggles the brand follow as well
			if (id == R.id.followDeal){
				Log.d("FIXME","clicked followDeal button");
			}
			
			if (brand == null) {
				brand = (Brand) controller.currentDataItem;
			}
			
			// With no brand nothing is sent and no progress dialog opens; otherwise the dialog
			// stays up until a follow or unfollow listener closes it.
			if (brand != null) {
				progressMsg = "Updating follow status for brand";
				toggleProgressDialog(true);
				
				// Example: following is false, so followBrand is sent and FollowBrandListener then
				// sets following to true, making the next click unfollow.
				if (!following){
					new BaywestApiClient().followBrand(brand.id, new FollowBrandListener());
				} else {
					new BaywestApiClient().unfollowBrand(brand.id, new UnfollowBrandListener());
				}
			}
		} else if (id == R.id.brandContent){
			// The tracked fragment keys used here are reused by onBackPressed to show the same
			// fragment again.
			Fragment frag = getTrackedFragment("brand_content");
			controller.showBrandContent(this, brand, frag);
		} else if (id == R.id.brandDeals){
			Fragment frag = getTrackedFragment("brand_deals");
			controller.showBrandDeals(this, brand, frag);
		} else {
			Log.d("FIXME", "View Id: " + id + ", did not match any cases");
		}
	}
	
	protected CheckFollowListener getCheckFollowListener(){
		if (checkFollowListener == null){
			checkFollowListener = new CheckFollowListener();
		}
		
		return checkFollowListener;
	}
	
	protected void checkIfFollowBrand(){
		// Expects brand to be set; onAttachFragment only calls this after making sure of that.
		new BaywestApiClient().checkFollowBrand(brand.id, new CheckFollowListener());
	}
	
	/**
	 * Send and logout are shown as opposites, so logout is hidden while composing a message. menu
	 * is read directly, so this runs only once the options menu exists.
	 */
	protected void toggleSendButton(boolean show){
		MenuItem btn = menu.findItem(R.id.action_send);
		if (btn != null){
			btn.setVisible(show);
		}
		
		MenuItem item = menu.findItem(R.id.action_logout);
		if (item != null){
			item.setVisible(!show);
		}
		
		toggleMessageButton();
	}

	protected void toggleMessageButton(){
		if (menu != null){
			MenuItem item = menu.findItem(R.id.action_message);
			if (item != null){
				// The message action is offered only on the brand's "Detail" page.
				if (currentPage.equals("Detail")){
					item.setVisible(true);
				} else {
					item.setVisible(false);
				}
			}
		}
	}
	
	protected void msgBrand() {
		EditText txt = (EditText) findViewById(R.id.messageBrand);
		if (txt != null){
			String msg = txt.getText().toString();
			
			Log.d("FIXME", "Sending brand Msg: " + msg);
			BaywestApiClient client = new BaywestApiClient();
			// The reply may arrive off the main thread, so stepping back is posted to the UI
			// thread.
			client.messageBrand(brand.id, msg, new StringListener(){
				@Override
				public void onStringResponse(String response) {
					Log.d("FIXME", response);
					
					BrandsActivity.this.runOnUiThread( new Runnable(){
						@Override
						public void run() {
							BrandsActivity.this.onBackPressed();	
						}
					});
				}
			});
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
        // BaseActivity gets the item first; only items it does not handle reach the cases below.
        boolean res = super.onOptionsItemSelected(item);
        
        if (!res){
	        
	        if (id == R.id.action_send) {
	        	msgBrand();
	        	res = true;
	        } else if (id == R.id.action_message){
	        	if (brand == null){
	        		brand = controller.currentBrand;
	        	}
				updateTitle("Send Message", true);
	        	// The page name is updated before the buttons are toggled, so toggleMessageButton
	        	// sees "Message Brand" and hides the message action.
	        	updatePage("Message Brand");
	        	toggleSendButton(true);
	        	toggleMessageButton();
	        	controller.showMessageBrand(this, brand);
	        	res = true;
	        } else {
	        	res = false;
	        }
        }
		        
		return res;
	}
	
	@Override
	protected void optionsMenuCreated(){
		// Restores button visibility from currentPage whenever the menu is rebuilt, for example
		// after returning to the message page.
		if (currentPage.equals("Message Brand")){
			toggleSendButton(true);
		} else {
			toggleSendButton(false);
		}
		
		toggleMessageButton();
	}
	
	@Override public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		
		//Reset buttons and stuff if we show any of these things
		if (fragment instanceof BrandSingleFragment || fragment instanceof BrandContentFragment || fragment instanceof DealsSingleFragment){
			toggleMessageButton();
			
			// Prefers a brand already held; otherwise it uses the controller's current item only
			// when that item is a Brand.
			if (brand != null){
				checkIfFollowBrand();
			} else if (controller.currentDataItem != null && controller.currentDataItem instanceof Brand){
				brand = (Brand) controller.currentDataItem;
				checkIfFollowBrand();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back steps through the page names: Detail goes to Brands List, Content Detail and Deal
		// Detail go to Detail and show the tracked fragment again, and Message Brand goes to
		// Detail and restores the buttons. super.onBackPressed then runs in every case.
		if (currentPage.equals("Detail")){
			currentPage = "Brands List";
			updateTitle(pageTitle);
			clearTrackedFragments();
		} else if (currentPage.equals("Content Detail")){
			currentPage = "Detail";
			Fragment frag = getTrackedFragment("brand_content");
			controller.showBrandContent(this, brand, frag);
		} else if (currentPage.equals("Deal Detail")){
			currentPage = "Detail";
			Fragment frag = getTrackedFragment("brand_deals");
			controller.showBrandDeals(this, brand, frag);
		} else if (currentPage.equals("Message Brand")){
			currentPage = "Detail";
			toggleSendButton(false);
			// Requires brand to be set, which holds because the message page is only entered with
			// a brand.
			updateTitle(brand.name);
		}
		
		// An IllegalStateException from the framework's back handling is logged and swallowed, so
		// pressing Back does not crash the screen.
		try {
			super.onBackPressed();
		} catch (IllegalStateException e){
			Log.wtf("FIXME", e);
		}
	}

	@Override
	protected void onDestroy() {
		checkFollowListener = null;
		
		super.onDestroy();
	}

	/**
	 * Applies the server's follow status to both follow buttons, their labels and style, and to
	 * the following flag.
	 */
	private class CheckFollowListener extends StringListener{

		@Override
		public void onStringResponse(String response) {
			String txt = "";
			// Any response containing "true" counts as following.
			if (response.contains("true")){
				txt = getResources().getString(R.string.unfollow_the_store);
				changeText(R.id.followBrand, txt, true);
				changeText(R.id.followDeal, txt, true);
				changeFollowButton("unfollow");
				following = true;
			} else {
				txt = getResources().getString(R.string.follow_the_store);
				changeText(R.id.followBrand, txt, true);
				changeText(R.id.followDeal, txt, true);
				changeFollowButton("follow");
				following = false;
			}
		}
		
	}
	
	/**
	 * On an "already following" reply it sends an unfollow request, yet still shows the followed
	 * state at once; UnfollowBrandListener then switches back to the follow state and sets
	 * following to false.
	 */
	private class FollowBrandListener extends StringListener {

		@Override
		public void onStringResponse(String response) {
			toggleProgressDialog(false);
			
			if (response.contains("already following")){
				if (brand != null) {
					BaywestApiClient client = new BaywestApiClient();
					client.unfollowBrand(brand.id, new UnfollowBrandListener());
				}
			} else {
				toastOnUi("You now follow this brand");
			}
			
			String txt = getResources().getString(R.string.unfollow_the_store);
			changeText(R.id.followBrand, txt, true);
			changeText(R.id.followDeal, txt, true);
			changeFollowButton("unfollow");
			following = true;
		}
		
	}
	
	/**
	 * Both replies end in the not-following state; only the toast text differs.
	 */
	private class UnfollowBrandListener extends StringListener {

		@Override
		public void onStringResponse(String response) {
			toggleProgressDialog(false);
			
			if (response.contains("does not follow")){
				toastOnUi("You don't follow this brand");
			} else {
				toastOnUi("You have unfollowed this brand");
			}
			
			String txt = getResources().getString(R.string.follow_the_store);
			changeText(R.id.followBrand, txt, true);
			changeText(R.id.followDeal, txt, true);
			changeFollowButton("follow");
			following = false;
		}
		
	}
	
	/**
	 * Posted to the UI thread so the listeners can call it from their callbacks. Only the
	 * followDeal button is restyled here, and any value other than "follow" or "unfollow" leaves
	 * it unchanged.
	 */
	protected void changeFollowButton(final String toWhat){
		runOnUiThread(new Runnable(){
			public void run(){
				Button btn = null;
				
				btn = (Button) findViewById(R.id.followDeal);
				
				if (btn != null){
					if (toWhat.equals("follow")){
				        btn.setBackgroundResource(R.drawable.button_border_grey);
				        btn.setTextColor(Color.parseColor("#00b4d1"));
				        btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.followplus,0,0,0);
					} else if (toWhat.equals("unfollow")){
						btn.setBackgroundResource(R.drawable.followed_button);
						btn.setTextColor(Color.WHITE);
						btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.follow_tick,0,0,0);
					}
				}
			}
		});
	}
	
}
