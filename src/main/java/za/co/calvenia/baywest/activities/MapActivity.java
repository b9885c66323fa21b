package za.co.calvenia.baywest.activities;

import android.app.Fragment;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.fragments.NewMapFragment;
import za.co.calvenia.utils.BaseActivity;

/**
 * Mall map. NewMapFragment shows the floors and pins and uses the menu's search view.
 */
public class MapActivity extends BaseActivity {

    public MapActivity() {
        pageTitle = "Map";
        menu_id = R.menu.map;
        analytics_name = "Map Page";
    }

    @Override
    protected Fragment getContainerFragment() {
        return new NewMapFragment();
    }

    @Override
    public void updateTitle(String string) {
        super.updateTitle(string);
    }
}
