/*
 * Hosts the store screens. It starts with a store list, which can be narrowed to one store or to
 * the current category. As the detail, content or single-deal fragments attach, it loads the store
 * from the controller and asks the API whether the user follows it. Follow and unfollow clicks
 * call the API, and three listener classes read the reply text to set the follow button's wording,
 * its style and the shared following flag. The currentPage string decides which menu items are
 * visible and what Back does, and the store field is cleared when Back leaves the detail page.
 */
package za.co.calvenia.baywest.activities;

import android.app.Fragment;
import android.graphics.Color;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.Category;
import za.co.calvenia.baywest.data.Store;
import za.co.calvenia.baywest.fragments.DealsSingleFragment;
import za.co.calvenia.baywest.fragments.StoreContentFragment;
import za.co.calvenia.baywest.fragments.StoreDetailsFragment;
import za.co.calvenia.baywest.fragments.StoresListFragment;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.BaseActivity;
import za.co.calvenia.utils.StringListener;

public class StoresActivity extends BaseActivity {

    /**
     * Sets the title, the starting page name, the analytics name and the options menu resource.
     * "Stores List" is also the page that onBackPressed returns to from "Detail".
     */
    public StoresActivity() {
        pageTitle = "Stores";
        currentPage = "Stores List";
        analytics_name = "Stores Page";
        menu_id = R.menu.stores_list;
    }

    /**
     * Builds the first fragment from the launching intent. A true "store" extra passes the
     * controller's current item to the list, or null if that item is not a Store. A true
     * "category" extra, with a current category set, filters the list and appends the name: a
     * category named X gives the title "Stores - X".
     */
    protected Fragment getContainerFragment() {
        boolean showStore = getIntent().getBooleanExtra("store", false);
        boolean filterCat = getIntent().getBooleanExtra("category", false);
        Store s = null;
        if (controller.currentDataItem != null && controller.currentDataItem instanceof Store)
            s = (Store) controller.currentDataItem;

        StoresListFragment slf;
        if (showStore)
            slf = new StoresListFragment(s);
        else
            slf = new StoresListFragment();

        if (filterCat && controller.currentCategory != null) {
            Category c = controller.currentCategory;
            slf.setCategory(c);
            pageTitle += " - " + c.name;
        }
        return slf;
    }

    @Override
    public void handleClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            // There is no break, so this case runs on into the followBrand handling below.
            case R.id.followDeal:
                Log.d("FIXME", "clicked followDeal button");
            case R.id.followBrand:
                // The store is taken from the controller only when none is held yet. The following
                // flag then chooses between a follow and an unfollow call, and the listener for
                // either call closes the progress dialog.
                if (store == null)
                    store = (Store) controller.currentDataItem;
                if (store != null) {
                    progressMsg = "Updating follow status for store";
                    toggleProgressDialog(true);
                    if (!following)
                        new BaywestApiClient().followStore(store.id, new FollowStoreListener());
                    else
                        new BaywestApiClient().unfollowStore(store.id, new UnfollowStoreListener());
                }
                break;
            case R.id.storeInfo:
                showStoreInfo();
                break;
            case R.id.storeContent:
                // Passes the fragment tracked under "store_content", which is null if none has
                // been tracked, to the controller with the held store.
                Fragment bcf = getTrackedFragment("store_content");
                controller.showStoreContent(this, store, bcf);
                break;
            case R.id.storeDeals:
                Fragment bdf = getTrackedFragment("store_deals");
                controller.showStoreDeals(this, store, bdf);
                break;
            default:
                Log.d("FIXME", "View Id: " + viewId + ", did not match any cases");
        }
        // The base class handling runs after every case, including ids that matched nothing.
        super.handleClick(v);
    }

    /**
     * If a details fragment is already tracked, it is shown again without a back-stack entry.
     * Otherwise a new one is built for the held store, shown under "Detail" and tracked under
     * "store_info", so later clicks reuse it.
     */
    protected void showStoreInfo() {
        Fragment sif = getTrackedFragment("store_info");
        if (sif != null)
            showFragmentNoBackstack(sif, "Detail");
        else {
            StoreDetailsFragment sdf = new StoreDetailsFragment();
            sdf.setStore(store);
            showFragment(sdf, "Detail");
            addTrackedFragment("store_info", sdf);
        }
    }

    /**
     * The store shown on the detail screens. Clicks, the message action and fragment attachment
     * fill it from the controller when it is empty, and Back from "Detail" sets it to null.
     */
    public Store store;
    /**
     * Holds the last follow status set by a listener, and picks follow or unfollow on the next
     * click.
     */
    public boolean following = false;

    CheckFollowListener checkFollowListener;

    protected CheckFollowListener getCheckFollowListener() {
        if (checkFollowListener == null)
            checkFollowListener = new CheckFollowListener();
        return checkFollowListener;
    }

    protected void checkIfFollowStore() {
        // store must be non-null here; onAttachFragment checks this before calling.
        new BaywestApiClient().checkFollowStore(store.id, new CheckFollowListener());
    }

     private class CheckFollowListener extends StringListener {
        @Override
        public void onStringResponse(String response) {
            // This is only a substring test, so any reply that contains "true" counts as
            // following.
            if (response.contains("true")) {
                String unfollowStr = getResources().getString(R.string.unfollow_the_store);
                changeText(R.id.followStore, unfollowStr, true);
                following = true;
            } else {
                String followStr = getResources().getString(R.string.follow_the_store);
                changeText(R.id.followStore, followStr, true);
                following = false;
            }
        }
    }

    /**
     * Whatever the reply, the button goes back to the follow state and only the toast wording
     * differs.
     */
    private class UnfollowStoreListener extends StringListener {
        @Override
        public void onStringResponse(String response) {
            toggleProgressDialog(false);
            if (response.contains("does not follow"))
                toastOnUi("You don't follow this store");
            else
                toastOnUi("You have unfollowed this store");
            String followStr = getResources().getString(R.string.follow_the_store);
            changeText(R.id.followStore, followStr, true);
            changeFollowButton("follow");
            following = false;
        }
    }

    /**
     * If the server reports "already following", this sends an unfollow request, whose listener
     * later resets the button to the follow state. Until that reply arrives, this listener still
     * applies the unfollow look and sets following to true.
     */
    private class FollowStoreListener extends StringListener {
        @Override
        public void onStringResponse(String response) {
            toggleProgressDialog(false);
            if (response.contains("already following")) {
                if (store!=null)
                    new BaywestApiClient().unfollowStore(store.id, new UnfollowStoreListener());
            } else
                toastOnUi("You now follow this store");
            String unfollowStr = getResources().getString(R.string.unfollow_the_store);
            changeText(R.id.followStore, unfollowStr, true);
            changeFollowButton("unfollow");
            following = true;
        }
    }

    /**
     * Shows the send item and hides logout while composing, and does the reverse otherwise. It
     * needs the options menu to exist, as it does when optionsMenuCreated calls it.
     */
    protected void toggleSendButton(boolean show) {
        MenuItem btn = menu.findItem(R.id.action_send);
        if (btn!=null)
            btn.setVisible(show);
        MenuItem logout = menu.findItem(R.id.action_logout);
        if (logout != null)
            logout.setVisible(!show);
        toggleMessageButton();
    }

    /**
     * The message item is visible only on the "Detail" page.
     */
    protected void toggleMessageButton() {
        if (menu!=null) {
            MenuItem msg = menu.findItem(R.id.action_message);
            if (msg != null) {
                if (currentPage.equals("Detail"))
                    msg.setVisible(true);
                else
                    msg.setVisible(false);
            }
        }
    }

    /**
     * Sends the text of the messageBrand field for the held store. On reply, it shows a toast and
     * goes back on the UI thread, leaving the compose screen.
     */
    protected void msgBrand() {
        EditText txt = (EditText) findViewById(R.id.messageBrand);
        if (txt!=null) {
            String msg = txt.getText().toString();
            Log.d("FIXME", "Sending store Msg: " + msg);
            new BaywestApiClient().messageBrand(store.id, msg, new StringListener() {
                @Override
                public void onStringResponse(String response) {
                    Log.d("FIXME", response);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(StoresActivity.this, "Message Sent", Toast.LENGTH_LONG).show();
                            onBackPressed();
                        }
                    });
                }
            });
        }
    }

    /**
     * The base class handles the item first. Only items it declines reach the send and message
     * actions here, and other unknown ids return false.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (!super.onOptionsItemSelected(item)) {
            if (id == R.id.action_send)
                msgBrand();
            else if (id == R.id.action_message) {
                // The message action falls back to the controller's current store. It then
                // switches the title, the page name and the menu to compose mode before the
                // controller shows the message screen.
                if (store == null)
                    store = controller.currentStore;
                updateTitle("Send Message",true);
                updatePage("Message Store");
                toggleSendButton(true);
                toggleMessageButton();
                controller.showMessageStore(this, store);
            } else
                return false;
            return true;
        }
        return true;
    }

    @Override
    protected void optionsMenuCreated() {
        // Reapplies the menu state whenever the menu is built, since the page may already be
        // "Message Store" at that point.
        if (currentPage.equals("Message Store"))
            toggleSendButton(true);
        else
            toggleSendButton(false);
        toggleMessageButton();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Each time a detail, content or single-deal fragment attaches, the follow status is
        // queried again. The query uses the held store, or else the controller's current item if
        // that item is a Store.
        if (fragment instanceof StoreDetailsFragment ||
            fragment instanceof StoreContentFragment ||
            fragment instanceof DealsSingleFragment) {
            toggleMessageButton();
            if (store != null)
                checkIfFollowStore();
            else if (controller.currentDataItem!=null &&
                    controller.currentDataItem instanceof Store) {
                store = (Store) controller.currentDataItem;
                checkIfFollowStore();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // currentPage is set to the screen being returned to before the pop. Leaving "Detail" also
        // clears the store and tracked fragments, so the next store opens fresh ones.
        if (currentPage.equals("Detail")) {
            currentPage = "Stores List";
            updateTitle(pageTitle);
            store = null;
            clearTrackedFragments();
        }
        else if (currentPage.equals("Content Detail")) {
            currentPage = "Detail";
            Fragment bcf = getTrackedFragment("store_content");
            controller.showStoreContent(this, store, bcf);
        }
        else if (currentPage.equals("Deal Detail")) {
            currentPage = "Detail";
            Fragment bdf = getTrackedFragment("store_deals");
            controller.showStoreDeals(this, store, bdf);
        }
        else if (currentPage.equals("Message Store")) {
            currentPage = "Detail";
            toggleSendButton(false);
            updateTitle(store.name);
        }
        // An IllegalStateException from the pop is logged and swallowed, so Back does not crash
        // the activity.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            Log.wtf("FIXME",e);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the cached follow-status listener before the base teardown runs.
        checkFollowListener = null;
        super.onDestroy();

    }

    /**
     * Restyles the followDeal button on the UI thread, so the API listeners can call it. "follow"
     * gives a grey border, accent-coloured text and a plus icon, and "unfollow" gives the filled
     * style with white text and a tick. Any other value, or a missing button, leaves the button
     * unchanged.
     */
    protected void changeFollowButton(final String toWhat) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Button btn = (Button) findViewById(R.id.followDeal);
                if (btn != null) {
                    if (toWhat.equals("follow")) {
                        btn.setBackgroundResource(R.drawable.button_border_grey);
                        btn.setTextColor(Color.parseColor("#00b4d1"));
                        btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.followplus, 0, 0, 0);
                    }
                    else if (toWhat.equals("unfollow")) {
                        btn.setBackgroundResource(R.drawable.followed_button);
                        btn.setTextColor(Color.WHITE);
                        btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.follow_tick, 0, 0, 0);
                    }
                }
            }
        });
    }
}
