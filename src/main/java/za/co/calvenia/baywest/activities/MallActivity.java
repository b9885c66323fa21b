/*
 * Mall screen that sets its title and menu, shows a new MallFragment, and sends clicks on the
 * stores and brands entries to the matching controller sections.
 */
package za.co.calvenia.baywest.activities;

import android.app.Fragment;
import android.view.View;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.fragments.MallFragment;
import za.co.calvenia.utils.BaseActivity;

public class MallActivity extends BaseActivity {
    public MallActivity()
    {
        pageTitle = "Mall";
        menu_id = R.menu.mall;
    }

    protected Fragment getContainerFragment() {
        return new MallFragment();
    }

    @Override
    public void handleClick(View v) {
        switch (v.getId()) {
            case R.id.mall_stores:
                controller.sectionStoresLanding(this);
                break;
            case R.id.mall_brands:
                controller.sectionBrands(this);
                break;
        }
        // Every click, matched or not, is passed to the base handler afterwards.
        super.handleClick(v);
    }
}
