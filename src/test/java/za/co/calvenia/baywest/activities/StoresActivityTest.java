/*
 * Exercises the store screens: reaching a store through StoreCatsActivity and a name filter,
 * following and unfollowing it, browsing its content and deals, messaging it, opening a store with
 * no category, and toggling a follow from StoresOldActivity. Follows are checked on the server
 * through storesOf. openWoolworths leaves a StoresActivity showing StoreDetailsFragment for store
 * 1, where the follow and message tests carry on. Back presses walk the fragment stack from a
 * content item to the list, so the second store opens in the same activity and must show its own
 * state.
 */
package za.co.calvenia.baywest.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import za.co.calvenia.baywest.AppController;
import za.co.calvenia.baywest.AppTestSupport;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.Store;
import za.co.calvenia.baywest.fragments.ContentDetailFragment;
import za.co.calvenia.baywest.fragments.DealsSingleFragment;
import za.co.calvenia.baywest.fragments.StoreContentFragment;
import za.co.calvenia.baywest.fragments.StoreDealsFragment;
import za.co.calvenia.baywest.fragments.StoreDetailsFragment;
import za.co.calvenia.baywest.fragments.StoreMessageFragment;
import za.co.calvenia.baywest.fragments.StoresListFragment;
import za.co.calvenia.baywest.sdk.BaywestApiClient;

@RunWith(RobolectricTestRunner.class)
public class StoresActivityTest extends AppTestSupport {

    /**
     * user is 1-based: storesOf(2) reads index 1 of the server's users list.
     */
    private JsonArray storesOf(int user) {
        return server.list("users").get(user - 1).getAsJsonObject().getAsJsonArray("stores");
    }

    /** Categories, then Fashion's stores filtered by name, then the store's details. */
    private StoresActivity openWoolworths() {
        logIn("bob@example.com", "secret2");
        StoreCatsActivity cats = Robolectric.buildActivity(StoreCatsActivity.class).setup().get();
        clickRow(list(cats, R.id.listView), 0);
        StoresActivity stores = next(cats);
        assertEquals("Stores - Fashion", stores.getActionBar().getTitle());
        ListView list = list(stores, R.id.listView);
        // The first category holds two stores before any filter.
        waitFor("Fashion's stores", () -> list.getAdapter().getCount() == 2);
        type(stores, R.id.inputSearch, "wools");
        // The longer query matches nothing and the shorter one leaves one row, which shows the
        // list is filtered again on each edit.
        waitFor("no match", () -> list.getAdapter().getCount() == 0);
        type(stores, R.id.inputSearch, "wool");
        waitFor("the filter", () -> list.getAdapter().getCount() == 1);
        clickRow(list, 0);
        waitFor("the details", () -> shown(stores) instanceof StoreDetailsFragment);
        waitFor("the name", () -> text(stores, R.id.storeName).equals("Woolworths"));
        return stores;
    }

    @Test
    public void storeFinderShowsDetailsContentDealsAndFollowsOfEachStoreOpened() {
        StoresActivity stores = openWoolworths();
        // Opening a store also makes it AppController's currentDataItem, with its map location id.
        assertEquals("LG05", ((Store) AppController.getInstance().currentDataItem).map_location_id);
        waitFor("the follow state", () -> text(stores, R.id.followStore).equals("Follow"));

        // Tapping followBrand follows store 1 on the server, then the button text turns to
        // Unfollow and a toast appears; a second tap undoes both.
        click(stores, R.id.followBrand);
        waitFor("the follow", () -> storesOf(2).contains(new JsonPrimitive(1)));
        waitFor("the button", () -> text(stores, R.id.followStore).equals("Unfollow"));
        assertEquals("You now follow this store", toast());
        click(stores, R.id.followBrand);
        waitFor("the unfollow", () -> !storesOf(2).contains(new JsonPrimitive(1)));
        waitFor("its toast", () -> "You have unfollowed this store".equals(toast()));
        // The user's brands array does not hold id 1 after the toggles.
        assertFalse(server.list("users").get(1).getAsJsonObject().getAsJsonArray("brands").contains(new JsonPrimitive(1)));

        click(stores, R.id.storeContent);
        assertTrue(shown(stores) instanceof StoreContentFragment);
        ListView content = list(stores, R.id.listView);
        clickRow(content, 0);
        waitFor("the content", () -> shown(stores) instanceof ContentDetailFragment);

        // Back from a content item returns to the content list, not the details.
        back(stores);
        assertTrue(shown(stores) instanceof StoreContentFragment);

        // back to the list: the next store opens with its own follow, deals and content
        back(stores);
        back(stores);
        assertTrue(shown(stores) instanceof StoresListFragment);
        ListView list = list(stores, R.id.listView);
        // The search box is emptied before the new query, so the filter starts again from the full
        // list.
        type(stores, R.id.inputSearch, "");
        type(stores, R.id.inputSearch, "price");
        waitFor("the filter", () -> list.getAdapter().getCount() == 1);
        // Store 5 is followed directly through the client before its details open, so the details
        // must show Unfollow from the server state rather than keep the first store's Follow.
        fetchString(l -> new BaywestApiClient().followStore(5, l));
        clickRow(list, 0);
        waitFor("the second store", () -> text(stores, R.id.storeName).equals("Mr Price"));
        waitFor("its follow state", () -> text(stores, R.id.followStore).equals("Unfollow"));
        click(stores, R.id.followBrand);
        waitFor("its unfollow", () -> !storesOf(2).contains(new JsonPrimitive(5)));
        waitFor("the button", () -> text(stores, R.id.followStore).equals("Follow"));
        click(stores, R.id.followBrand);
        waitFor("its follow", () -> storesOf(2).contains(new JsonPrimitive(5)));
        // Store 1 stays unfollowed, so the toggles on store 5 left it alone.
        assertFalse(storesOf(2).contains(new JsonPrimitive(1)));

        click(stores, R.id.storeContent);
        ListView itsContent = list(stores, R.id.listView);
        // The second store has no content items, so nothing from the first store's content list
        // carries over.
        assertEquals(0, itsContent.getAdapter().getCount());
        click(stores, R.id.storeDeals);
        assertTrue(shown(stores) instanceof StoreDealsFragment);
        ListView deals = list(stores, R.id.listView);
        waitFor("the store's deals", () -> deals.getAdapter().getCount() == 3);
        // Row 1 of the three deals is the one whose title is checked below.
        clickRow(deals, 1);
        waitFor("the deal", () -> shown(stores) instanceof DealsSingleFragment);
        waitFor("its title", () -> text(stores, R.id.dealTitle).equals("Sneaker sale"));
    }

    @Test
    public void storeWithNoCategoryOpensItsDetails() {
        StoresActivity stores = openAsAlice(StoresActivity.class);
        Store wimpy = new Store();
        wimpy.id = 2;
        wimpy.name = "Wimpy";
        wimpy.logo = "/media/store.png";
        // showStore on a store with no category still opens its details in the given activity.
        AppController.getInstance().showStore(stores, wimpy);
        waitFor("the details", () -> text(stores, R.id.storeName).equals("Wimpy"));
    }

    @Test
    public void messageTheStore() {
        StoresActivity stores = openWoolworths();
        // The message is sent for the store currently open, which the server records as store 1.
        clickMenu(stores, R.id.action_message);
        assertTrue(shown(stores) instanceof StoreMessageFragment);
        type(stores, R.id.messageBrand, "Do you stock size 12?");
        clickMenu(stores, R.id.action_send);
        waitFor("the message", () -> server.list("messages").size() == 1);
        assertEquals("Do you stock size 12?", server.list("messages").get(0).getAsJsonObject().get("message").getAsString());
        assertEquals(1, server.list("messages").get(0).getAsJsonObject().get("store").getAsInt());
        waitFor("its toast", () -> "Message Sent".equals(toast()));
    }

    @Test
    public void oldStoresScreenTogglesTheFollowOfTheCurrentStore() {
        logInAlice();
        Store spur = new Store();
        spur.id = 7;
        spur.name = "Spur";
        AppController.getInstance().currentDataItem = spur;
        StoresOldActivity old = Robolectric.buildActivity(StoresOldActivity.class).setup().get();
        View follow = new View(old);
        follow.setId(R.id.followStore);
        // handleClick is given a new View carrying only the followStore id; the store it acts on
        // is currentDataItem, set before the activity opened.
        old.handleClick(follow);
        waitFor("the follow", () -> storesOf(1).contains(new JsonPrimitive(7)));
        waitFor("its toast", () -> "You now follow this store".equals(toast()));
    }
}
