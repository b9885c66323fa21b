/*
 * Find Friends screen that shows a FindFriendsFragment and turns the menu's search action into a
 * friend search. setupSearch finds the SearchView in the inflated menu and stores it in the
 * inherited searchView field. optionsMenuCreated then attaches the query listener, so it does
 * nothing unless setupSearch has run first and found the view. Each submitted query replaces the
 * content with a new fragment built from the lower-cased text, without adding to the back stack.
 */
package za.co.calvenia.baywest.activities;

import android.app.Fragment;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.fragments.FindFriendsFragment;
import za.co.calvenia.utils.BaseActivity;

public class FindFriendsActivity extends BaseActivity {
	public FindFriendsActivity()
    {
        pageTitle = "Find Friends";
        analytics_name = "Find Friends Page";
        menu_id = R.menu.findfriends;
    }

    protected Fragment getContainerFragment() {
        return new FindFriendsFragment();
    }

    /**
     * Leaves searchView untouched when the menu has no action_search item or the item has no
     * action view, which makes the listener step skip as well.
     */
    protected void setupSearch(Menu menu)
    {
        SearchManager searchManager = (SearchManager)this.getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            SearchView searchView = (SearchView) searchItem.getActionView();
            if (searchView != null) {
                this.searchView = searchView;
                ComponentName cn = getComponentName();
                searchView.setSearchableInfo(searchManager.getSearchableInfo(cn));
                searchView.setIconifiedByDefault(true);
            }
        }
    }

    protected void optionsMenuCreated()
    {
        // The null check covers menus where setupSearch found no SearchView.
        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                public boolean onQueryTextSubmit(String query) {
                    hideKeyboard();
                    // The query is lower-cased before the fragment gets it, so "Anna" and "anna"
                    // produce the same search.
                    query = query.toLowerCase();
                    Fragment f = new FindFriendsFragment(query);
                    showFragmentNoBackstack(f, "");
                    // Returning true marks the submit as handled by this listener, so the
                    // SearchView's default submit handling is not used.
                    return true;
                }

                public boolean onQueryTextChange(String newText) {
                    // Text changes are consumed without starting a search; only a submit triggers
                    // one.
                    return true;
                }
            });
        }
    }
}
