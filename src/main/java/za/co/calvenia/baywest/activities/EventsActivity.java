/*
 * Events screen: the constructor sets the page title, analytics name and menu for the base
 * activity, and getContainerFragment returns a new EventsFragment on each call.
 */
package za.co.calvenia.baywest.activities;

import android.app.Fragment;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.fragments.EventsFragment;
import za.co.calvenia.utils.BaseActivity;

public class EventsActivity extends BaseActivity {
    public EventsActivity()
    {
        pageTitle = "Events";
        analytics_name = "Events Page";
        menu_id = R.menu.events;
    }

    protected Fragment getContainerFragment() {
        return new EventsFragment();
    }


}
