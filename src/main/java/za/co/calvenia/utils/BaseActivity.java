/*
 * Base Activity that builds the shared screen shell. onCreate reads fields a subclass sets
 * beforehand (layout, pageTitle, analytics_name), sets the content view, wires the left navigation
 * drawer and its toggle, and adds the initial container fragment. The drawer list is filled from
 * getMenuArray, whose result is also kept in leftmenu so DrawerItemClickListener can turn a tapped
 * position into a slug and route through AppController. Options menus come from menu_id, with
 * search bound when a menu_search item exists, and taps fall through the toggle, logout,
 * handleActionButton and super in turn. Helpers post progress dialogs, toasts, text changes and
 * the user's profile picture onto the UI thread.
 */
package za.co.calvenia.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

import za.co.calvenia.baywest.AppController;
import za.co.calvenia.baywest.Main;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.AppSettings;
import za.co.calvenia.baywest.data.BaywestUser;
import za.co.calvenia.baywest.data.DataCache;
import za.co.calvenia.baywest.pojo.StringIdIcon;
import za.co.calvenia.baywest.sdk.BaywestApiClient;

/**
 * This class is intended to be extended by all Activities in the app. It provides a convenient and
 * consistent way to harness the navigation drawer, a default title, profile icon update,
 * hiding the keyboard, handling menu clicks etc.
 */

public abstract class BaseActivity extends Activity {

    // Defaults for the activity - these may be overridden where necessary
    protected String pageTitle = "Shopfront";
    /**
     * Stored by updatePage; nothing else in this class reads it.
     */
    protected String currentPage = "";
    /**
     * Message applied by toggleProgressDialog; showProgress takes its own message instead.
     */
    protected String progressMsg = "";
    /**
     * Passed to setContentView in onCreate, so a subclass must change it before super.onCreate
     * runs; drawer_layout, left_drawer and container are all looked up inside this layout.
     */
    protected int layout = R.layout.fragment_container;
    /**
     * When null or empty, googleAnalytics sends nothing; like layout, it is read during onCreate.
     */
    protected String analytics_name = null;

    // The progress dialog
    protected ProgressDialog progressDialog;

    public ViewUtil viewUtil;
    public AppController controller;

    /**
     * Stays null when the layout has no left_drawer list; onPostCreate and onOptionsItemSelected
     * check for that before using it.
     */
    ActionBarDrawerToggle mDrawerToggle;
    protected DrawerLayout drawer;
    protected ListView mDrawerList;
    protected Menu menu;
    /**
     * Set as a side effect of getMenuArray; DrawerItemClickListener indexes it by the tapped row
     * position, so it must be the same list the drawer adapter shows.
     */
    ArrayList<StringIdIcon> leftmenu;
    /**
     * Zero means onCreateOptionsMenu inflates nothing and returns false, so no options menu
     * appears.
     */
    protected int menu_id;  // Defaults to no menu
    /**
     * Created lazily by addTrackedFragment and null until the first fragment is tracked.
     */
    protected HashMap<String, Fragment> trackedFragments;

    /**
     * Subclasses must implement this getter to return the current fragment displayed in this
     * activity's container view.
     *
     * @return The displayed fragment
     */
    protected abstract Fragment getContainerFragment();

    /**
     * The same instance already stored under the tag is left alone, while a different fragment
     * replaces the old entry.
     */
    public void addTrackedFragment(String tag, Fragment fragment){
        if(null == trackedFragments){
            trackedFragments = new HashMap<>();
        }
        if(trackedFragments.containsKey(tag)){
            if(trackedFragments.get(tag) == fragment){
                return;
            }
            trackedFragments.remove(tag);
        }
        trackedFragments.put(tag, fragment);
    }

    /**
     * Returns null both when nothing has been tracked yet and when the tag is unknown.
     */
    protected Fragment getTrackedFragment(String tag) {
        if (trackedFragments != null) {
            if (trackedFragments.containsKey(tag)) {
                return trackedFragments.get(tag);
            }
        }
        return null;
    }


    protected void clearTrackedFragments() {
        if (trackedFragments != null) {
            trackedFragments.clear();
        }
    }

    /**
     * Called to load the initial container fragment into the page.
     */
    protected void populateContainerFragment() {
        Fragment fragment = getContainerFragment();
        // A null from getContainerFragment leaves the container empty.
        if (fragment != null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
    }


    /**
     * Replace contents of main content view with this fragment
     * @param fragment
     */
    protected void showFragment(Fragment fragment, String title) {
        // The title doubles as the fragment tag, and the back-stack entry lets Back restore the
        // previous fragment.
        getFragmentManager().beginTransaction()
            .replace(R.id.container, fragment, title)
            .addToBackStack(null)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .commit();
    }

    protected void showFragmentNoBackstack(Fragment fragment, String title) {
        // Skips the transaction when the fragment is already attached; with no back-stack entry,
        // Back will not restore the fragment it replaced.
        if (!fragment.isAdded()) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, title)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commit();
        }
    }

    /**
     * Retrieves the window token from this activity's content view.
     *
     * @return The window token, or null if there is no content view
     */
    protected IBinder getWindowToken() {
        // The token comes from the root content view, so null is returned when that view is
        // missing.
        View view = findViewById(android.R.id.content);
        if (view != null) {
            return view.getWindowToken();
        }
        return null;
    }

    /**
     * Hide the keyboard.
     */
    public void hideKeyboard() {
        // Does nothing when either the input method service or the window token is unavailable.
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            IBinder windowToken = getWindowToken();
            if (windowToken != null) {
                imm.hideSoftInputFromWindow(windowToken, 0);
            }
        }
    }


    /**
     * Each call builds a new tracker, turns on exception reporting, advertising-id collection and
     * automatic activity tracking, sets the screen name and sends one page-visit event.
     */
    protected void googleAnalytics() {
        if (analytics_name != null && ! analytics_name.equals("")) {
            // Obtain the shared Tracker instance.
            Tracker tracker = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
            // Enable Advertising Features.
            tracker.enableExceptionReporting(true);
            tracker.enableAdvertisingIdCollection(true);
            tracker.enableAutoActivityTracking(true);
            tracker.setScreenName(analytics_name);
            tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Android Page Visits")
                            .setAction("Visit Page")
                            .build()
            );
        }
    }

    /**
     * Sets up the view, drawer, action bar etc
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Runs before setContentView, so analytics_name must already be set by a field initializer
        // or before super.onCreate.
        googleAnalytics();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        viewUtil = new ViewUtil(this);
        controller = AppController.getInstance();
        // The content view has to exist before setupDrawer and populateContainerFragment, which
        // look up the drawer and container views inside it.
        setContentView(layout);
        setupDrawer();
        // Only on a fresh start: after recreation the FragmentManager restores the fragments it
        // held, and adding the container fragment again would stack a second copy.
        if (savedInstanceState == null) {
            populateContainerFragment();
        }

        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            // A null pageTitle leaves the action bar title untouched.
            if (pageTitle != null) {
                actionbar.setDisplayShowTitleEnabled(true);
                actionbar.setTitle(pageTitle);
            }
        }
        // Update the user icon
        getUserPic();
    }

    /**
     * Refreshes the profile picture each time the activity comes back to the foreground.
     */
    @Override
    protected void onResume() {
        // Update the user icon
        getUserPic();
        super.onResume();
    }

    /**
     * Drawer wiring is skipped when the layout has no left_drawer list, which leaves mDrawerToggle
     * null; the home button is enabled either way.
     */
    protected void setupDrawer() {
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        if (mDrawerList != null) {
            populateDrawerMenu(mDrawerList);
            mDrawerList.setOnItemClickListener(getMenuItemClickListener());

            // The toggle drives the action bar drawer icon, and each open or close invalidates the
            // options menu so onCreateOptionsMenu runs again; opening also refreshes the profile
            // picture.
            mDrawerToggle = new ActionBarDrawerToggle(this, drawer, R.drawable.ic_drawer,
                    R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
                /** Called when a drawer has settled in a completely closed state. */
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    invalidateOptionsMenu();
                }

                /** Called when a drawer has settled in a completely open state. */
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    getUserPic();
                    invalidateOptionsMenu();
                }
            };
            drawer.setDrawerListener(mDrawerToggle);
        }

        getActionBar().setDisplayHomeAsUpEnabled(true);

        getActionBar().setHomeButtonEnabled(true);
        // The name and picture are filled in only when AppSettings holds a user.
        if (AppSettings.user != null) {
            String name = AppSettings.user.getName();
            TextView txt = (TextView) findViewById(R.id.userName);
            if (txt != null) {
                txt.setText(name);
            }
            // Update the user icon
            getUserPic();
        }
    }


    protected void populateDrawerMenu(ListView list) {
        if (list != null) {

            // The adapter reads rows from this list rather than from its own storage, which is why
            // getCount is overridden to report the list's size.
            final ArrayList<StringIdIcon> menuarray = getMenuArray();
            ArrayAdapter<StringIdIcon> adapter = new ArrayAdapter<StringIdIcon>(this, R.layout.list_item_menu) {

                public int getCount() {
                    return menuarray.size();
                }

                public View getView(int position, View convertView, ViewGroup parent) {
                    View v;
                    LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Each call inflates a fresh row and sets the item's name, icon and id on it.
                    v = vi.inflate(R.layout.list_item_menu, null);
                    ImageView img = (ImageView) v.findViewById(R.id.menuIcon);
                    TextView txt = (TextView) v.findViewById(R.id.menuItem);
                    StringIdIcon row = menuarray.get(position);
                    txt.setText(row.name);
                    img.setImageResource(row.icon);
                    v.setId(row.id);
                    return v;
                }
            };
            list.setAdapter(adapter);
            // Update the user icon
            getUserPic();
        }
    }


    /**
     * Subclasses can override this to replace how drawer taps are handled.
     */
    protected AdapterView.OnItemClickListener getMenuItemClickListener() {
        // Default handler listener for drawer menu
        return new DrawerItemClickListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Syncing after restoration makes the drawer indicator match whether the drawer is open;
        // skipped when no drawer was wired.
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu is kept so subclasses can reach its items later.
        this.menu = menu;
        boolean result = false;

        if (menu_id != 0) {
            // Search is bound before the optionsMenuCreated hook runs, so an override of the hook
            // can already use searchView.
            getMenuInflater().inflate(menu_id, menu);
            result = true;

            // Allow for plugging search, if the activity has a menu, we
            // assume its either a search show or other menuitem
            // The menuID may be 0 if we dont have a menu associated
            // with the activity so we set it heare
            setupSearch(menu);
            optionsMenuCreated();
        }
        return result;
    }

    /**
     * Binds the search item's SearchView to the searchable configuration of this activity's
     * component and keeps it in searchView; without a menu_search item or action view, searchView
     * is left as it was.
     */
    protected void setupSearch(Menu menu) {
        // The search manager
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Attempt to bin search menu item
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        if (searchItem != null) {
            SearchView searchView = (SearchView) searchItem.getActionView();
            if (searchView != null) {

                this.searchView = searchView;
                // Get the components name, include the class name
                ComponentName name = getComponentName();
                SearchableInfo info = searchManager.getSearchableInfo(name);
                searchView.setSearchableInfo(info);
                searchView.setIconifiedByDefault(true);
            }
        }
    }



    /**
     * Hook that runs after a menu_id menu is inflated; empty by default.
     */
    protected void optionsMenuCreated() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handling order is drawer toggle (the home button), then logout, then handleActionButton,
        // then super; the result stays true for the first three and takes super's value otherwise.
        boolean result = true; // Set to true immediately. We assumte we handled it

        int id = item.getItemId();

        // If our drawer toggle has not handled it
        if (mDrawerToggle == null || !mDrawerToggle.onOptionsItemSelected(item)) {
            // If the logout button was pushed
            if (id == R.id.action_logout) {
                AppController.getInstance().logout(this);
            } else {
                // Basic handler did not handle it. Try the custom one
                if (!handleActionButton(id)) {
                    // Custom handler did not handle it either so call super item selected
                    result = super.onOptionsItemSelected(item);
                }
            }
        }
        return result;
    }

    /**
     * Return true when the id was handled, so onOptionsItemSelected does not pass the item to
     * super.
     */
    protected boolean handleActionButton(int id) {
        // Override to handle custom action button presses
        return false;
    }

    public void updatePage(String newpage) {
        this.currentPage = newpage;
    }

    /**
     * Only profileBox taps by logged-in users do anything: they open the profile and close the
     * drawer pane, and any failure to close the pane, such as a missing drawer, is only logged.
     */
    public void handleClick(View view) {
        if (view.getId() == R.id.profileBox) {
            if (AppSettings.isLoggedIn) {
                // Go to prpfile
                controller.sectionProfile(this);

                // Close the drawer
                try{
                    RelativeLayout drawpane = (RelativeLayout) findViewById(R.id.drawerPane);
                    drawer.closeDrawer(drawpane);
                }
                catch(Exception e){
                    Log.wtf("FIXME", e);
                }

            }
        }
    }

    /**
     * Closes the drawer, turns away logged-out users with a toast, then maps the tapped position
     * through leftmenu to a slug and calls the matching AppController method; empty or unknown
     * slugs do nothing.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {

        Activity activity;

        public DrawerItemClickListener(Activity hostActivity) {
            // Save a reference to the hosting activity
            activity = hostActivity;
        }

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // Close the drawer (wrap in a try in case we have no drawer)
            try{
                // The drawer closes before the login check, so it shuts for logged-out users too.
                RelativeLayout drawpane = (RelativeLayout) findViewById(R.id.drawerPane);
                drawer.closeDrawer(drawpane);
            }
            catch(Exception e){
                Log.wtf("FIXME", e);
            }

            // Only allow users who are logged in to access these features
            if (!AppSettings.isLoggedIn) {
                Toast.makeText(activity, "Please log in to access this feature", Toast.LENGTH_LONG).show();
                return;
            }

            // The position indexes leftmenu, so row order must match getMenuArray; with the
            // default menu, position 2 is "stores" and opens the mall section.
            StringIdIcon menuItem = leftmenu.get(position);
            if (menuItem == null || menuItem.slug == null || menuItem.slug.isEmpty()) {
                return;
            }

            // Send the user to the correct screen
            String slug = menuItem.slug;

            if (slug.equals("home")) {
                controller.home(activity);
            } else if(slug.equals("map")){
                controller.sectionMap(activity);
            } else if (slug.equals("stores")) {
                controller.sectionMall(activity);
            } else if (slug.equals("deals")) {
                controller.sectionDeals(activity);
            } else if (slug.equals("events")) {
                controller.sectionEvents(activity);
            } else if (slug.equals("settings")) {
                controller.sectionSettings(activity);
            } else if (slug.equals("friends")) {
                controller.sectionFriends(activity);
            } else if (slug.equals("friend-requests")) {
                controller.showFriendRequests(activity);
            } else if (slug.equals("logout")) {
                controller.logout(activity);
            }

        }
    }


    /**
     * Both short forms pass nulls into the three-argument handleMessage, which subclasses
     * override; the default ignores every message.
     */
    public void handleMessage(String msg) {
        handleMessage(msg, null, null);
    }

    public void handleMessage(String msg, Object data) {
        handleMessage(msg, data, null);
    }

    public void handleMessage(String msg, Object data, Fragment sender) {
        // Override this to respond to messages posted via the AppController
    }

    /**
     * Posts to the UI thread, so it can be called from any thread, and does nothing once the
     * activity is destroyed; the dialog is created on first use and receives progressMsg on every
     * call, including when hiding.
     */
    protected void toggleProgressDialog(final boolean show) {
        final Activity activity = this;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {


        if (null != activity && !activity.isDestroyed()) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
            }
            progressDialog.setMessage(progressMsg);
            if (show) {
                progressDialog.show();
            }
            else {
                // Hiding keeps the dialog object for reuse; onDestroy is what dismisses it.
                progressDialog.hide();
            }
        }


            }
        });
    }

    /**
     * Posts a long toast to the UI thread so background work can call it.
     */
    protected void toastOnUi(final String msg) {
        final Activity activity = this;
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sets a TextView's text and enabled state on the UI thread; a missing view is only logged.
     */
    protected void changeText(final int viewId, final String text, final boolean enabled) {
        runOnUiThread(new Runnable() {
            public void run() {
                TextView txt = (TextView) findViewById(viewId);
                if (txt != null) {
                    txt.setText(text);
                    txt.setEnabled(enabled);
                } else {
                    Log.d("FIXME", "changeText: viewId is null");
                }
            }
        });
    }


    /**
     * Runs on the calling thread, unlike toggleProgressDialog; a null or empty msg keeps the
     * previous message.
     */
    protected void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        if (msg != null && ! msg.equals("")) {
            progressDialog.setMessage(msg);
        }
        progressDialog.show();
    }

    protected void hideProgress() {
        // Posts the hide to the UI thread, and only when the dialog is currently showing.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.hide();
                    }
                });
            }
        }
    }



    /**
     * Sets the action bar title when an action bar exists.
     */
    protected void updateTitle(String string, boolean enableHomeAsUp) {
        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            actionbar.setTitle(string);
        }
    }

    protected void updateTitle(String string) {
        updateTitle(string, false);
    }

    @Override
    protected void onDestroy() {
        // Dismissing, not just hiding, removes the dialog window before the activity is torn down,
        // and nulling the field drops the reference.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        super.onDestroy();
    }


    /**
     * Builds the nine default drawer entries in display order (home, map, stores, deals, events,
     * settings, friends, friend-requests, logout) and stores the list in leftmenu before returning
     * it; each slug must match a branch in DrawerItemClickListener to do anything.
     */
    protected ArrayList<StringIdIcon> getMenuArray() {

        ArrayList<StringIdIcon> menu = new ArrayList<StringIdIcon>();

        StringIdIcon item = new StringIdIcon();
        item.slug = "home";
        item.name = "HOME";
        item.icon = R.drawable.ic_home_new;
        menu.add(item);
        if (true) {
            item = new StringIdIcon();
            item.slug = "map";
            item.name = "MAP";
            item.icon = R.drawable.ic_map_new;
            menu.add(item);
        }

        item = new StringIdIcon();
        item.slug = "stores";
        item.name = "STORE FINDER";
        item.icon = R.drawable.ic_store_finder_new;
        menu.add(item);

        item = new StringIdIcon();
        item.slug = "deals";
        item.name = "DEALS";
        item.icon = R.drawable.ic_deals_new;
        menu.add(item);

        item = new StringIdIcon();
        item.slug = "events";
        item.name = "EVENTS";
        item.icon = R.drawable.ic_events_new;
        menu.add(item);

        item = new StringIdIcon();
        item.slug = "settings";
        item.name = "SETTINGS";
        item.icon = R.drawable.ic_settings_new;
        menu.add(item);

        item = new StringIdIcon();
        item.slug = "friends";
        item.name = "FRIENDS";
        item.icon = R.drawable.ic_friends_new;
        menu.add(item);

        item = new StringIdIcon();
        item.slug = "friend-requests";
        item.name = "FRIEND REQUESTS";
        item.icon = R.drawable.ic_friends_request;
        menu.add(item);

        item = new StringIdIcon();
        item.slug = "logout";
        item.name = "LOGOUT";
        item.icon = R.drawable.logout;
        menu.add(item);

        leftmenu = menu;
        return menu;
    }


    /**
     * Uses the cached drawable for the user's id when present; otherwise a background task fetches
     * a 200 by 200 image of the user's photo, shows it and caches it, so later calls skip the
     * network; without a user nothing happens.
     */
    public void getUserPic() {

        final BaywestUser user = AppSettings.user;
        if (user != null) {
            Drawable drawable = DataCache.getDrawable(this, "user", user.id);
            if (drawable != null) {
                setUserPic(drawable);
            } else {
                new QuickAsync() {
                    @Override
                    protected Void doInBackground(String... params) {
                        // This runs off the UI thread, which is why setUserPic posts its view
                        // update.
                        Drawable drawable = Main.loadUriImage(BaywestApiClient.getImageUrl(user.photo, 200, 200));
                        if (drawable != null) {
                            setUserPic(drawable);
                            DataCache.cacheDrawable(BaseActivity.this, "user", user.id, drawable);
                        }
                        return null;
                    }
                }.execute();
            }
        }
    }


    /**
     * Posts the view change to the UI thread so background loaders can call it; a layout without
     * userImage only logs.
     */
    public void setUserPic(final Drawable drawable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView img = (ImageView) findViewById(R.id.userImage);
                if (img != null) {
                    img.setImageDrawable(drawable);
                } else {
                    Log.d("FIXME", "profile photo imageview is null");
                }
            }


        });
    }

    @Nullable
    protected SearchView searchView;

    /**
     * Null until setupSearch finds a SearchView in the inflated menu.
     */
    @Nullable
    public SearchView getSearchView() {
        return searchView;
    }
}
