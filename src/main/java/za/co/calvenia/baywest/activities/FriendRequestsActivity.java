/*
 * Friend requests screen that sets a title and analytics name but no menu, shows a new
 * FriendRequestsFragment, and sends clicks on the find-friends link to the controller's
 * find-friends section.
 */
package za.co.calvenia.baywest.activities;

import android.app.Fragment;
import android.view.View;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.fragments.FriendRequestsFragment;
import za.co.calvenia.utils.BaseActivity;

public class FriendRequestsActivity extends BaseActivity {

    public FriendRequestsActivity()
    {
        pageTitle = "Friend Requests";
        analytics_name = "Friend Requests Page";
    }

    protected Fragment getContainerFragment() {
        FriendRequestsFragment fragment = new FriendRequestsFragment();
        return fragment;
    }

    public void handleClick(View v)
    {
        switch(v.getId())
        {
            case R.id.link_find_friends:
                controller.sectionFindFriends(this);
                break;
        }
        // Every click reaches the base handler after the switch, whether or not it matched the
        // link.
        super.handleClick(v);
    }
}
