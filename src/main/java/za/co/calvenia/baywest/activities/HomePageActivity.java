/*
 * Home screen that maps its tile clicks to controller sections and can enlarge the feed list.
 * handleClick routes each home button id to a section, opens the search view for the search tile,
 * and toggles the list for the expand control. toggleList swaps the list height between two
 * dimension resources, hides or shows the button row, and switches the expand icon, with listShown
 * recording which state is current.
 */
package za.co.calvenia.baywest.activities;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.fragments.HomePageFragment;
import za.co.calvenia.utils.BaseActivity;

public class HomePageActivity extends BaseActivity {
    /**
     * Starts false, so the first tap on the expand control opens the list; each toggleList call
     * flips it.
     */
    protected boolean listShown = false;

    public HomePageActivity()
    {
        menu_id = R.menu.home_page;
        pageTitle = "BAYWEST";
        analytics_name = "Main Page";
    }

    protected Fragment getContainerFragment() {
        return new HomePageFragment();
    }

    public void handleClick(View v)
    {
        switch(v.getId())
        {
            case R.id.homeMall:
                controller.sectionMall(this);
                break;
            case R.id.notificationsTitle:
                controller.sectionNotifications(this);
                break;
            case R.id.homeMap:
                controller.sectionMap(this);
                break;
            case R.id.homeCamera:
                controller.sectionCamera(this);
                break;
            case R.id.homeSearch:
                // The search tile expands the menu's SearchView only when one has been stored in
                // searchView; otherwise the tap does nothing here.
                if (searchView != null) {
                    searchView.setIconified(false);
                }
                break;
            case R.id.homeSettings:
                controller.sectionSettings(this);
                break;
            case R.id.homeTopTen:
                controller.sectionTopTen(this);
                break;
            case R.id.expand:
                toggleList();
                break;

        }
        // Called after the switch for every click, so base click handling also sees the home
        // buttons.
        super.handleClick(v);
    }



    /**
     * Reads the three views on each call, so the layout must contain homeButtons, listView and
     * expand whenever this runs.
     */
    protected void toggleList()
    {
        LinearLayout homebuttons = (LinearLayout)this.findViewById(R.id.homeButtons);
        ListView list = (ListView)this.findViewById(R.id.listView);
        ImageView expand = (ImageView)this.findViewById(R.id.expand);

        if (!listShown) {
            float home_feed_bottom = getResources().getDimension(R.dimen.home_feed_open);
            // getDimension returns pixels as a float and the cast truncates, so a value of 300.7
            // becomes a height of 300; width stays WRAP_CONTENT in both states.
            list.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)home_feed_bottom));
            homebuttons.setVisibility(View.GONE);
            listShown = true;
            expand.setImageResource(R.drawable.collapse);
        } else {
            float home_feed_bottom = getResources().getDimension(R.dimen.home_feed_closed);
            list.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)home_feed_bottom));
            homebuttons.setVisibility(View.VISIBLE);
            listShown = false;
            expand.setImageResource(R.drawable.expand);
        }
    }

}
