/*
 * Shows the store list, which can be narrowed to one store or filtered by the current category,
 * and handles following the store picked in the controller. When a details fragment attaches, the
 * store is read from the controller and the API is asked for the follow status. The followStore
 * button then calls follow or unfollow according to the following flag. Only the status check
 * changes that flag; the follow and unfollow listeners change just the button text.
 */
package za.co.calvenia.baywest.activities;

import android.app.ActionBar;
import android.app.Fragment;
import android.util.Log;
import android.view.View;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.Category;
import za.co.calvenia.baywest.data.Store;
import za.co.calvenia.baywest.fragments.StoreDetailsFragment;
import za.co.calvenia.baywest.fragments.StoresListFragment;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.BaseActivity;
import za.co.calvenia.utils.StringListener;

public class StoresOldActivity extends BaseActivity {

    /**
     * Sets the title, the starting page and the menu; no analytics name is set on this screen.
     */
    public StoresOldActivity() {
        pageTitle = "Stores";
        currentPage = "Stores List";
        menu_id = R.menu.stores_list;
    }

    /**
     * Handles the intent the same way as the list setup: "store" passes a Store from the
     * controller, or null, and "category" filters the list and extends the title.
     */
    protected Fragment getContainerFragment() {
        boolean showStore = getIntent().getBooleanExtra("store", false);
        boolean filterCat = getIntent().getBooleanExtra("category", false);
        Store s=null;
        if (controller.currentDataItem!=null && controller.currentDataItem instanceof Store)
            s = (Store)controller.currentDataItem;

        StoresListFragment slf;
        if (showStore)
            slf = new StoresListFragment(s);
        else
            slf = new StoresListFragment();

        if (filterCat && controller.currentCategory!=null) {
            Category c = controller.currentCategory;
            slf.setCategory(c);
            pageTitle +=" - " + c.name;
        }
        return slf;
    }

    @Override
    public void handleClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.followStore:
                // The store is read again from the controller on every click rather than kept from
                // an earlier one.
                _store = (Store) controller.currentDataItem;
                if (_store!=null) {
                    progressMsg = "Updating follow status for store";
                    toggleProgressDialog(true);
                    if (!following)
                        new BaywestApiClient().followStore(_store.id,new FollowStoreListener());
                    else
                        new BaywestApiClient().unfollowStore(_store.id,new UnfollowStoreListener());
                }
                break;
            default:
                Log.d("FIXME", "View Id: " + viewId + ", did not match any cases");
        }
        super.handleClick(v);
    }

    public Store _store;
    /**
     * Set only by CheckFollowListener, so it reflects the last status query rather than the last
     * follow or unfollow.
     */
    public boolean following = false;

    protected void checkIfFollowStore() {
        new BaywestApiClient().checkFollowStore(_store.id, new CheckFollowListener());
    }

     private class CheckFollowListener extends StringListener {
        @Override
        public void onStringResponse(String response) {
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
     * Both replies reset the button text to the follow wording; the following flag is left as it
     * is.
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
        }
    }

    private class FollowStoreListener extends StringListener {
        @Override
        public void onStringResponse(String response) {
            toggleProgressDialog(false);
            // An "already following" reply triggers an unfollow. In every case the button text is
            // switched to the unfollow wording before that unfollow reply arrives.
            if (response.contains("already following")) {
                if (_store!=null) {
                    new BaywestApiClient().unfollowStore(_store.id,new UnfollowStoreListener());
                }
            } else
                toastOnUi("You now follow this store");
                String unfollowStr = getResources().getString(R.string.unfollow_the_store);
                changeText(R.id.followStore, unfollowStr, true);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof StoreDetailsFragment) {
            // The cast expects the controller's current item to be a Store whenever a details
            // fragment attaches.
            _store = (Store)controller.currentDataItem;
            checkIfFollowStore();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving the detail page puts the list title back on the action bar; currentPage itself
        // is not changed here.
        if (currentPage.equals("Detail")) {
            ActionBar actionBar = getActionBar();
            if (actionBar != null)
                actionBar.setTitle(pageTitle);
        }
        super.onBackPressed();
    }
}
