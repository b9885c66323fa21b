/*
 * Checks the home screen: the feed and its paging, the expand toggle for the home buttons, and the
 * screens started by each button, the drawer rows and the profile box. started() reads the next
 * intent Robolectric recorded for the activity, so each click is followed at once by a check on
 * the screen it launched. Opening the feed also saves a last-seen time in preferences.
 */
package za.co.calvenia.baywest.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import za.co.calvenia.baywest.AppTestSupport;
import za.co.calvenia.baywest.R;
import za.co.calvenia.utils.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest extends AppTestSupport {

    /**
     * Each call consumes one recorded intent; null means the click started nothing.
     */
    private String started(HomePageActivity home) {
        Intent i = shadowOf(home).getNextStartedActivity();
        return i == null ? null : i.getComponent().getShortClassName();
    }

    @Test
    public void feedShowsFollowedPostsAndLoadsTheNextPageAtTheEnd() {
        // Taken before opening the screen so the saved last-seen time can be checked against it.
        long before = System.currentTimeMillis();
        HomePageActivity home = openAsAlice(HomePageActivity.class);
        ListView feed = list(home, R.id.listView);
        waitFor("the feed", () -> feed.getAdapter().getCount() == 5);
        assertTrue(new PreferenceUtil(home).getHomePageFeedLastSeen() >= before);

        // Selecting row 4, the last row of the first page of five, reaches the end of the list,
        // and the feed must grow to ten.
        feed.setSelection(4);
        waitFor("the next page", () -> {
            // The list is laid out again on each poll so it can react to the new selection and to
            // the grown adapter.
            feed.requestLayout();
            return feed.getAdapter().getCount() == 10;
        });
        View first = row(feed, 0);
        // After paging, the first row's text joins the poster's name, the word "posted" and the
        // post title.
        assertEquals("Levis posted Post 12", ((TextView) first.findViewById(R.id.feed_text)).getText().toString());
    }

    @Test
    public void expandHidesTheHomeButtonsAndCollapseBringsThemBack() {
        HomePageActivity home = openAsAlice(HomePageActivity.class);
        click(home, R.id.expand);
        assertEquals(View.GONE, home.findViewById(R.id.homeButtons).getVisibility());
        click(home, R.id.expand);
        assertEquals(View.VISIBLE, home.findViewById(R.id.homeButtons).getVisibility());
    }

    @Test
    public void homeButtonsDrawerAndProfileBoxOpenTheirScreens() {
        HomePageActivity home = openAsAlice(HomePageActivity.class);
        // The two arrays are parallel: buttons[i] must start screens[i], compared by class name
        // relative to the app package.
        int[] buttons = {R.id.homeMall, R.id.homeMap, R.id.homeCamera, R.id.homeSettings, R.id.homeTopTen, R.id.notificationsTitle, R.id.profileBox};
        String[] screens = {".activities.StoreCatsActivity", ".activities.MapActivity", ".activities.CameraActivity",
                ".activities.SettingsActivity", ".activities.TopTenActivity", ".activities.NotificationsActivity", ".activities.ProfileActivity"};
        for (int i = 0; i < buttons.length; i++) {
            click(home, buttons[i]);
            assertEquals(screens[i], started(home));
        }

        click(home, R.id.homeSearch);
        // The search button only expands the search view; it starts no activity.
        assertFalse(home.getSearchView().isIconified());

        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        // Drawer rows in order, from row 0; the final row, logout, is not included here and is
        // tested by counting back from the adapter size in the login tests.
        String[] rows = {".activities.HomePageActivity", ".activities.MapActivity", ".activities.StoreCatsActivity", ".activities.DealsActivity",
                ".activities.EventsActivity", ".activities.SettingsActivity", ".activities.FriendsActivity", ".activities.FriendRequestsActivity"};
        for (int i = 0; i < rows.length; i++) {
            clickRow(drawer, i);
            assertEquals(rows[i], started(home));
        }
    }
}
