/*
 * Acts as the app's navigation hub: methods start activities with Intents or swap fragments into
 * R.id.container of the calling activity. Selected items (store, brand, deal, event, friend,
 * notification, content) are written to public fields on one shared instance just before
 * navigating, and for these objects the Intent carries at most a boolean flag. So the matching
 * field must be set before the activity or fragment starts, and a later navigation overwrites it.
 * Fragment helpers differ in whether they push onto the back stack.
 */
package za.co.calvenia.baywest;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import za.co.calvenia.baywest.activities.BrandsActivity;
import za.co.calvenia.baywest.activities.CameraActivity;
import za.co.calvenia.baywest.activities.DealsActivity;
import za.co.calvenia.baywest.activities.EventsActivity;
import za.co.calvenia.baywest.activities.EventsSingleActivity;
import za.co.calvenia.baywest.activities.FindFriendsActivity;
import za.co.calvenia.baywest.activities.FriendInfoActivity;
import za.co.calvenia.baywest.activities.FriendRequestsActivity;
import za.co.calvenia.baywest.activities.FriendsActivity;
import za.co.calvenia.baywest.activities.HomePageActivity;
import za.co.calvenia.baywest.activities.LoginActivity;
import za.co.calvenia.baywest.activities.MapActivity;
import za.co.calvenia.baywest.activities.NotificationsActivity;
import za.co.calvenia.baywest.activities.ProfileActivity;
import za.co.calvenia.baywest.activities.RegisterActivity;
import za.co.calvenia.baywest.activities.SearchActivity;
import za.co.calvenia.baywest.activities.SettingsActivity;
import za.co.calvenia.baywest.activities.StoreCatsActivity;
import za.co.calvenia.baywest.activities.StoresActivity;
import za.co.calvenia.baywest.activities.TopTenActivity;
import za.co.calvenia.baywest.data.AppSettings;
import za.co.calvenia.baywest.data.BaywestEvent;
import za.co.calvenia.baywest.data.BeaconNotification;
import za.co.calvenia.baywest.data.Brand;
import za.co.calvenia.baywest.data.Category;
import za.co.calvenia.baywest.data.Content;
import za.co.calvenia.baywest.data.Deal;
import za.co.calvenia.baywest.data.FacebookUser;
import za.co.calvenia.baywest.data.Friendship;
import za.co.calvenia.baywest.data.Store;
import za.co.calvenia.baywest.fragments.BrandContentFragment;
import za.co.calvenia.baywest.fragments.BrandDealsFragment;
import za.co.calvenia.baywest.fragments.ContentDetailFragment;
import za.co.calvenia.baywest.fragments.ContentListFragment;
import za.co.calvenia.baywest.fragments.DealsSearchFragment;
import za.co.calvenia.baywest.fragments.DealsSingleFragment;
import za.co.calvenia.baywest.fragments.EventsSearchFragment;
import za.co.calvenia.baywest.fragments.FavStoresFragment;
import za.co.calvenia.baywest.fragments.FavsFragment;
import za.co.calvenia.baywest.fragments.NotificationFragment;
import za.co.calvenia.baywest.fragments.SignupMainFragment;
import za.co.calvenia.baywest.fragments.SignupOTPFragment;
import za.co.calvenia.baywest.fragments.StoreContentFragment;
import za.co.calvenia.baywest.fragments.StoreDealsFragment;
import za.co.calvenia.baywest.fragments.StoreDetailsFragment;
import za.co.calvenia.baywest.fragments.StoreMessageFragment;
import za.co.calvenia.baywest.fragments.StoresSearchFragment;
import za.co.calvenia.baywest.fragments.SwipeFragment;
import za.co.calvenia.utils.BaseActivity;

public class AppController {
	
	/**
	 * Created lazily by getInstance; the handoff fields below live on this one object.
	 */
	private static AppController instance;
	
	/**
	 * Each current* field is a handoff slot, written by a navigation method right before the next
	 * screen starts and left as is until another call overwrites it.
	 */
	public Category currentCategory;
	public Store currentStore;
	public Content currentContent;
	public Brand currentBrand;
	/**
	 * Shared by brands and stores: sectionBrands, sectionStores and showStore all write it, so it
	 * holds whichever item was chosen last.
	 */
	public Object currentDataItem;
	public Deal currentDeal;
	/**
	 * Raw List stored by showNotifications; no element type is enforced.
	 */
	public List currentNotifications;
	public BeaconNotification currentNotification;
	public Store currentStoreForDeals;
	public Brand currentBrandForDeals;
	public BaywestEvent currentEvent;
	public Friendship currentFriend;
	
	public AppController() {
		
	}
	
	/**
	 * Builds the instance on the first call and returns that same object on every later call.
	 */
	public static AppController getInstance() {
		if (instance == null)
			instance = new AppController();
		
		return instance;
	}
	
	public void showFragment(Activity caller, Fragment fragment) {
		// Uses an empty tag, so fragments shown this way carry no meaningful tag.
		showFragment(caller, fragment, "");
	}
	
	/**
	 * Replaces whatever is in R.id.container and records the transaction on the back stack, so
	 * Back restores the previous fragment. The commit is asynchronous, so the fragment is not
	 * attached when this returns.
	 */
	protected void showFragment(Activity caller, Fragment fragment, String fragTag) {
		caller.getFragmentManager().beginTransaction().replace(R.id.container, fragment, fragTag).addToBackStack(null).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
	}
	
	/**
	 * No back stack entry, so Back leaves the activity instead of undoing the swap. The isAdded
	 * check makes the call do nothing for a fragment already attached, so a reused fragment is
	 * never added twice.
	 */
	public void showFragmentNoBackstack(Activity caller, Fragment fragment, String fragTag) {
		if (!fragment.isAdded())
			caller.getFragmentManager().beginTransaction().replace(R.id.container, fragment, fragTag).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
	}
	
	/**
	 * The first fragment clears the container by replacing it and the rest are added on top in
	 * list order, each in its own transaction, none on the back stack. Tags are fragTag plus the
	 * index, e.g. "Search_0", "Search_1", "Search_2". An empty list leaves the container
	 * untouched.
	 */
	public void buildWithFragments(Activity caller, ArrayList<Fragment> fragments, String fragTag) {
		for (int i = 0; i	 < fragments.size(); i++) {
			Fragment frag = fragments.get(i);
			if (i == 0)
				caller.getFragmentManager().beginTransaction().replace(R.id.container, frag, fragTag+"_"+i).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
			else
				caller.getFragmentManager().beginTransaction().add(R.id.container, frag, fragTag+"_"+i).commit();
		}
	}
	
	public void login(Activity caller) {
		caller.startActivity(new Intent(caller, LoginActivity.class));
	}
	
	public void logout(Activity caller) {
		// Cleared before home() runs, because home() reads this flag; clearing it afterwards would
		// open the home page instead of registration.
		AppSettings.isLoggedIn = false;
		AppSettings.logout(caller);

		home(caller);
		// Finishes the caller so the logged-in screen is removed once the next activity starts.
		caller.finish();
	}
	
	public void showSplash(Activity caller) {
		caller.startActivity(new Intent(caller, SplashActivity.class));
	}
	
	public void testNotification(Activity caller) {
		// Empty image fields and four repeated lines of text exercise the notification display
		// through the normal showNotification path.
		BeaconNotification notif = new BeaconNotification();
		notif.brand_logo = "";
		notif.image = "";
		notif.text = "Test Notif Test Notif Test Notif Test Notif Test Notif ";
		notif.text += "\nTest Notif Test Notif Test Notif Test Notif Test Notif ";
		notif.text += "\nTest Notif Test Notif Test Notif Test Notif Test Notif ";
		notif.text += "\nTest Notif Test Notif Test Notif Test Notif Test Notif ";
		
		showNotification(caller, notif);
	}
	
	// NAVIGATION CALLS 
	
	public void home(Activity caller) {
		// Logged-out users are routed to registration rather than the home page.
		if (!AppSettings.isLoggedIn)
			sectionRegister(caller);
		else
			caller.startActivity(new Intent(caller, HomePageActivity.class));
	}
	
	public void sectionSettings(Activity caller) {
		caller.startActivity(new Intent(caller, SettingsActivity.class));
	}

	public void sectionTopTen(Activity caller) {
		caller.startActivity(new Intent(caller, TopTenActivity.class));
	}
	
	public void sectionMall(Activity caller) {
		sectionStoresLanding(caller);
	}
	
	public void sectionProfile(Activity caller) {
		caller.startActivity(new Intent(caller, ProfileActivity.class));
	}
	
	/**
	 * Takes a Context rather than an Activity, like the other notification methods.
	 */
	public void sectionNotifications(Context caller) {
		caller.startActivity(new Intent(caller, NotificationsActivity.class));
	}
	
	public void sectionBrands(Activity caller) {
		sectionBrands(caller, null);
	}
	
	/**
	 * A null brand opens the section with no preselection; otherwise the "brand" flag is set and
	 * the brand itself travels in currentDataItem.
	 */
	public void sectionBrands(Activity caller, Brand b) {
		Intent intent = new Intent(caller, BrandsActivity.class);
		if (b != null) {
			intent.putExtra("brand", true);
			this.currentDataItem = b;
		}
		caller.startActivity(intent);
	}
	
	public void sectionStoresLanding(Activity caller) {
		caller.startActivity(new Intent(caller, StoreCatsActivity.class));
	}
	
	public void sectionStores(Activity caller) {
		sectionStores(caller, null, null);
	}
	
	/**
	 * Store and category are independent: either, both or neither flag may be set, each with its
	 * object stored on this instance.
	 */
	public void sectionStores(Activity caller, Store s, Category cat) {
		Intent intent = new Intent(caller, StoresActivity.class);
		if (s != null) {
			intent.putExtra("store", true);
			this.currentDataItem = s;
		}
		if (cat != null) {
			intent.putExtra("category", true);
			this.currentCategory = cat;
		}
		caller.startActivity(intent);
	}
	
	public void sectionDeals(Activity caller) {
		caller.startActivity(new Intent(caller, DealsActivity.class));
	}
	
	/**
	 * With no fragment given, a new one is built and registered with the activity under
	 * "brand_deals", which requires the caller to be a BaseActivity. A given fragment is reshown
	 * instead. Neither path uses the back stack.
	 */
	public void showBrandDeals(Activity caller, Brand b, Fragment f) {
		this.currentBrandForDeals = b;
		if (f == null) {
			BrandDealsFragment bdf = new BrandDealsFragment();
			bdf.setBrand(b);
			((BaseActivity) caller).addTrackedFragment("brand_deals", bdf);
			this.showFragmentNoBackstack(caller, bdf, "");
		}
		else
			this.showFragmentNoBackstack(caller, f, "");
	}
	
	/**
	 * Same flow as showBrandDeals, registering under "store_deals" and recording the store in
	 * currentStoreForDeals.
	 */
	public void showStoreDeals(Activity caller, Store s, Fragment f) {
		this.currentStoreForDeals = s;
		if (f == null) {
			StoreDealsFragment sdf = new StoreDealsFragment();
			sdf.setStore(s);
			((BaseActivity) caller).addTrackedFragment("store_deals", sdf);
			this.showFragmentNoBackstack(caller, sdf, "");
		}
		else
			this.showFragmentNoBackstack(caller, f, "");
	}
	
	public void sectionRegister(Activity caller) {
		caller.startActivity(new Intent(caller, RegisterActivity.class));
	}
	
	public void sectionCamera(Activity caller) {
		caller.startActivity(new Intent(caller, CameraActivity.class));
	}
	
	public void sectionMap(Activity caller) {
		caller.startActivity(new Intent(caller, MapActivity.class));
	}
	
	public void sectionEvents(Activity caller) {
		caller.startActivity(new Intent(caller, EventsActivity.class));
	}
	
	public void sectionFriends(Activity caller) {
		caller.startActivity(new Intent(caller, FriendsActivity.class));
	}
	
	public void sectionFindFriends(Activity caller) {
		caller.startActivity(new Intent(caller, FindFriendsActivity.class));
	}
	
	public void sectionViewFriend(Activity caller, Friendship f) {
		// Set before starting FriendInfoActivity so the friendship is in place when that activity
		// starts.
		currentFriend = f;
		caller.startActivity(new Intent(caller, FriendInfoActivity.class));
	}
	
	// SECTION CALLS
	
	public void showStore(Activity caller, Store s) {
		// Already inside StoresActivity, the details fragment is pushed in place with the store
		// given both as Bundle arguments and as currentDataItem. From elsewhere the call goes
		// through sectionStores, which starts StoresActivity with the "store" flag.
		if (caller instanceof StoresActivity) {
			StoreDetailsFragment storeDetails = new StoreDetailsFragment();
			storeDetails.setArguments(Store.asBundle(s));
			this.currentDataItem = s;
			this.showFragment(caller, storeDetails);
		}
		else {
			sectionStores(caller, s, null);
		}
	}
	
	public void showBrand(Activity caller, Brand b) {
		// Inside BrandsActivity the brand is also written to that activity's own field before the
		// content fragment is pushed; elsewhere BrandsActivity is started with the brand
		// preselected.
		if (caller instanceof BrandsActivity) {
			((BrandsActivity) caller).brand = b;
			BrandContentFragment brandDetails = new BrandContentFragment();
			brandDetails.setBrand(b);
			this.showFragment(caller, brandDetails);
		}
		else {
			sectionBrands(caller, b);
		}
	}
	
	// POPUPS
	
	public void showMessageBrand(Activity caller, Brand b) {
		// Does nothing unless the caller is a BrandsActivity; brands and stores both use
		// StoreMessageFragment.
		if (caller instanceof BrandsActivity) {
			StoreMessageFragment bmf = new StoreMessageFragment();
			bmf.setBrand(b);
			this.showFragment(caller, bmf);
		}
	}
	
	public void showMessageStore(Activity caller, Store s) {
		if (caller instanceof StoresActivity) {
			StoreMessageFragment bmf = new StoreMessageFragment();
			bmf.setStore(s);
			this.showFragment(caller, bmf);
		}
	}
	
	// LOGGED OUT LANDING PAGES
	
	public void showSignupMain(Activity caller) {
		showSignupMain(caller, null);
	}
	
	/**
	 * fbuser is passed through even when null, which the one-argument overload always supplies.
	 */
	public void showSignupMain(Activity caller, FacebookUser fbuser) {
		SignupMainFragment frag = new SignupMainFragment();
		frag.setFacebookUser(fbuser);
		this.showFragment(caller, frag);
	}
	
	public void showSignupOtp(Activity caller) {
		SignupOTPFragment frag = new SignupOTPFragment();
		this.showFragment(caller, frag);
	}
	
	public void showFavsGuide(Activity caller) {
		SwipeFragment frag = new SwipeFragment();
		this.showFragment(caller, frag);
	}
	
	public void showFavsSelect(Activity caller) {
		this.showFavsSelect(caller, null);
	}
	
	/**
	 * A null list leaves the fragment's own defaults; the "FavSelect" tag lets the fragment be
	 * looked up by tag later.
	 */
	public void showFavsSelect(Activity caller, ArrayList<Category> favs) {
		FavsFragment frag = new FavsFragment();
		if (favs != null)
			frag.setFavs(favs);
		this.showFragment(caller, frag, "FavSelect");
	}
	
	public void showFavStores(Activity caller) {
		this.showFavStores(caller, null, null);
	}
	
	public void showFavStores(Activity caller, ArrayList<Store> userstores) {
		this.showFavStores(caller, userstores, null);
	}
	
	/**
	 * Either list may be null and is then not set; tagged "FavBrands".
	 */
	public void showFavStores(Activity caller, ArrayList<Store> userstores, ArrayList<Category> categories) {
		FavStoresFragment frag = new FavStoresFragment();
		if (userstores != null)
			frag.setStores(userstores);
		if (categories != null)
			frag.setCategories(categories);
		this.showFragment(caller, frag, "FavBrands");
	}
	
	// DEALS
	
	public void showDeal(Activity caller, Deal d) {
		// Stored on this instance and also handed to the fragment directly.
		this.currentDeal = d;
		DealsSingleFragment dsf = new DealsSingleFragment();
		dsf.setDeal(d);
		this.showFragment(caller, dsf);
	}
	
	// EVENTS
	
	public void showEvent(Activity caller, BaywestEvent e) {
		// Only the field carries the event; the Intent has no extras.
		this.currentEvent = e;
		caller.startActivity(new Intent(caller, EventsSingleActivity.class));
	}
	
	// FRIENDS
	
	public void showFriendRequests(Activity caller) {
		caller.startActivity(new Intent(caller, FriendRequestsActivity.class));
	}
	
	//CONTENT
	
	public void showBrandContent(Activity caller, Brand b, Fragment f) {
		// A new fragment is pushed onto the back stack with tag "ContentList", while a given
		// fragment is shown without one. This differs from the deals methods, which never use the
		// back stack.
		if (f == null) {
			BrandContentFragment bcf = new BrandContentFragment();
			bcf.setBrand(b);
			((BaseActivity) caller).addTrackedFragment("brand_content", bcf);
			this.showFragment(caller, bcf, "ContentList");
		}
		else {
			this.showFragmentNoBackstack(caller, f, "ContentList");
		}
	}
	
	public void showStoreContent(Activity caller, Store s, Fragment f) {
		if (f == null) {
			StoreContentFragment bcf = new StoreContentFragment();
			bcf.setStore(s);
			((BaseActivity) caller).addTrackedFragment("store_content", bcf);
			this.showFragment(caller, bcf, "ContentList");
		}
		else {
			this.showFragmentNoBackstack(caller, f, "ContentList");		
		}
	}
	
	public void showContent(Activity caller) {
		ContentListFragment frag = new ContentListFragment();
		this.showFragment(caller, frag, "ContentList");
	}
	
	/**
	 * The item reaches the fragment only through currentContent; nothing is set on the fragment
	 * itself.
	 */
	public void showContentDetail(Activity caller, Content item) {
		this.currentContent = item;
		ContentDetailFragment frag = new ContentDetailFragment();
		this.showFragment(caller, frag, "ContentDetail");
	}
	
	//NOTIFICATIONS
	
	public void showNotifications(Context caller, List notifs) {
		// The list is not put in the Intent; NotificationsActivity starts with no extras.
		this.currentNotifications = notifs;
		Intent intent = new Intent(caller, NotificationsActivity.class);
		caller.startActivity(intent);
	}
	
	/**
	 * currentNotification is set even when caller is null, in which case nothing is shown.
	 */
	public void showNotification(Context caller, BeaconNotification item) {
		this.currentNotification = item;
		if (caller != null) {
			NotificationFragment nf = new NotificationFragment();
			nf.setNotification(item);
			// Already inside NotificationsActivity the fragment is pushed in place; otherwise the
			// activity starts with the "showNotification" flag and the item is available through
			// currentNotification.
			if (caller instanceof NotificationsActivity)
				this.showFragment((NotificationsActivity) caller, nf);
			else {
				Intent intent = new Intent(caller, NotificationsActivity.class);
				intent.putExtra("showNotification", true);
				caller.startActivity(intent);
			}
		}
	}

	//SEARCH
	
	public void sectionSearch(Activity caller, String s) {
		Intent intent = new Intent(caller, SearchActivity.class);
		// Unlike the other sections, the search term travels as a String extra, not through a
		// field.
		intent.putExtra("searchTerm", s);
		caller.startActivity(intent);
	}
	
	/**
	 * Each search fragment gets the same term; they are stacked as stores, deals, events under
	 * tags "Search_0" to "Search_2".
	 */
	public void buildSearchFragments(Activity caller, String s) {
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		StoresSearchFragment ssf = new StoresSearchFragment(s);
		DealsSearchFragment dsf = new DealsSearchFragment(s);
		EventsSearchFragment esf = new EventsSearchFragment(s);
		fragments.add(ssf);
		fragments.add(dsf);
		fragments.add(esf);
		this.buildWithFragments(caller, fragments, "Search");
	}
}
