/*
 * Friends list screen that keeps a reference to the fragment it creates, so that each time the
 * activity resumes it can ask that fragment to reload its data. Clicks on the find-friends link
 * open the find-friends section through the controller, and all clicks then go to the base
 * handler.
 */
package za.co.calvenia.baywest.activities;

import android.app.Fragment;
import android.view.View;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.fragments.BaseFragment;
import za.co.calvenia.baywest.fragments.FriendsFragment;
import za.co.calvenia.utils.BaseActivity;

public class FriendsActivity extends BaseActivity {
    /**
     * Null until getContainerFragment runs; onResume relies on this field to reach the fragment it
     * refreshes.
     */
    Fragment fragment;

    public FriendsActivity()
    {
        pageTitle = "Friends";
    }

    protected Fragment getContainerFragment() {
        this.fragment = new FriendsFragment();
        return this.fragment;
    }

    public void handleClick(View v)
    {
        switch(v.getId())
        {
            case R.id.link_find_friends:
                controller.sectionFindFriends(this);
                break;
        }
        super.handleClick(v);
    }

    public void onResume()
    {
        super.onResume();
        // Guards a resume that happens before the fragment has been created; the cast holds
        // because the field only ever holds a FriendsFragment.
        if (fragment != null) {
            BaseFragment frag = (BaseFragment)fragment;
            frag.refreshData();
        }
    }
}
