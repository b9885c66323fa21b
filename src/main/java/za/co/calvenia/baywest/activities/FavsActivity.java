/*
 * Favourites screen that sets its title and menu, leaves the analytics name unset, and returns a
 * new FavsFragment as its content.
 */
package za.co.calvenia.baywest.activities;

import android.app.Fragment;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.fragments.FavsFragment;
import za.co.calvenia.utils.BaseActivity;

public class FavsActivity extends BaseActivity {
    public FavsActivity()
    {
        pageTitle = "Favourites";
        menu_id = R.menu.favs;
    }

    protected Fragment getContainerFragment() {
        return new FavsFragment();
    }
}
