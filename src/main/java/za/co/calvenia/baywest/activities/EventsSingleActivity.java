/*
 * Single-event screen that sets a title and menu but no analytics name, and returns a new
 * EventsSingleFragment each time the base activity asks for its content.
 */
package za.co.calvenia.baywest.activities;

import android.app.Fragment;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.fragments.EventsSingleFragment;
import za.co.calvenia.utils.BaseActivity;

public class EventsSingleActivity extends BaseActivity {
    public EventsSingleActivity() {
        pageTitle = "Event";
        menu_id = R.menu.events_single;
    }

    protected Fragment getContainerFragment() {
        return new EventsSingleFragment();
    }
}
