/*
 * Top Ten screen: the base activity hosts a TopTenListFragment, with the deals menu and the
 * analytics name "Top 10 Page".
 */
package za.co.calvenia.baywest.activities;

import android.app.Fragment;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.fragments.TopTenListFragment;
import za.co.calvenia.utils.BaseActivity;

public class TopTenActivity extends BaseActivity {
    
    public TopTenActivity() {
        pageTitle = "Top Ten";
        menu_id = R.menu.deals;
        analytics_name = "Top 10 Page";
    }

    /**
     * Returns a new list fragment each time the base activity asks for its container.
     */
    protected Fragment getContainerFragment() {
        return new TopTenListFragment();
    }
}
