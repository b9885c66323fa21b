/*
 * Opens screens that the other tests do not reach through navigation, and checks the first
 * fragment or fields each one shows, along with the content list and its detail view. Activities
 * are built directly with Robolectric and no test here logs in first. The content and interests
 * lists are awaited because they fill asynchronously.
 */
package za.co.calvenia.baywest.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import za.co.calvenia.baywest.AppController;
import za.co.calvenia.baywest.AppTestSupport;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.AppSettings;
import za.co.calvenia.baywest.fragments.ContentDetailFragment;
import za.co.calvenia.baywest.fragments.ContentListFragment;
import za.co.calvenia.baywest.fragments.FavsFragment;
import za.co.calvenia.baywest.fragments.SignupTwitterFragment;
import za.co.calvenia.baywest.fragments.SwipeFragment;

/** Screens that only the manifest reaches, and the content list. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest extends AppTestSupport {

    @Test
    public void contentListOpensAnItem() {
        MallActivity mall = Robolectric.buildActivity(MallActivity.class).setup().get();
        // showContent puts the content list into the mall activity itself instead of starting a
        // new screen.
        AppController.getInstance().showContent(mall);
        assertTrue(shown(mall) instanceof ContentListFragment);
        ListView list = list(mall, R.id.listView);
        // One content item is expected; clicking it swaps in the detail fragment, whose title and
        // text are then checked.
        waitFor("the content", () -> list.getAdapter().getCount() == 1);
        clickRow(list, 0);
        assertTrue(shown(mall) instanceof ContentDetailFragment);
        waitFor("the item", () -> text(mall, R.id.contentTitle).equals("Post 1"));
        assertEquals("News item 1 from the mall.", text(mall, R.id.contentInfo));
    }

    @Test
    public void mallPageOpensTheStoreFinder() {
        MallActivity mall = Robolectric.buildActivity(MallActivity.class).setup().get();
        // The stores link starts StoreCatsActivity as a new activity.
        click(mall, R.id.mall_stores);
        assertTrue(next(mall) instanceof StoreCatsActivity);
    }

    @Test
    public void favouritesScreensShowTheGuideAndTheInterests() {
        // SwipeActivity and FavsActivity each show their fragment as soon as setup returns.
        SwipeActivity swipe = Robolectric.buildActivity(SwipeActivity.class).setup().get();
        assertTrue(shown(swipe) instanceof SwipeFragment);
        FavsActivity favs = Robolectric.buildActivity(FavsActivity.class).setup().get();
        assertTrue(shown(favs) instanceof FavsFragment);
        ListView list = list(favs, R.id.listView);
        // Five interests are expected in the favourites list.
        waitFor("the interests", () -> list.getAdapter().getCount() == 5);
    }

    @Test
    public void signupScreensOpen() {
        // The sign-up screens read name and email from AppSettings, so those values are saved
        // before the screen is built.
        AppSettings.updateString(context, "name", "Dan");
        AppSettings.updateString(context, "email", "dan@example.com");
        SignupOTPActivity otp = Robolectric.buildActivity(SignupOTPActivity.class).setup().get();
        assertEquals("Dan", text(otp, R.id.usersName));
        assertEquals("dan@example.com", text(otp, R.id.usersEmail));
        SignupTwitterActivity twitter = Robolectric.buildActivity(SignupTwitterActivity.class).setup().get();
        assertTrue(shown(twitter) instanceof SignupTwitterFragment);
        // The second sign-up screen also sets its own action bar title.
        assertEquals("Twitter Signup", twitter.getActionBar().getTitle());
    }
}
