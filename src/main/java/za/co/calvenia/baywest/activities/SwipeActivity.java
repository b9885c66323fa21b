/*
 * A screen titled Favourites, with the swipe menu, whose whole content is a SwipeFragment supplied
 * through the base activity's container hook.
 */
package za.co.calvenia.baywest.activities;

import android.app.Fragment;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.fragments.SwipeFragment;
import za.co.calvenia.utils.BaseActivity;

public class SwipeActivity extends BaseActivity {
	
	public SwipeActivity() {
        pageTitle = "Favourites";
        menu_id = R.menu.swipe;
    }

    protected Fragment getContainerFragment() {
        return new SwipeFragment();
    }
}
