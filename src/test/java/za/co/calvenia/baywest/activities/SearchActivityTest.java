/*
 * Launches SearchActivity with an ACTION_SEARCH intent and checks that each kind of result opens
 * its item: a store in a new StoresActivity, a deal in a DealsSingleFragment inside the search
 * screen, an event in EventsSingleActivity. Result lists sit in fragments tagged Search_0,
 * Search_1 and Search_2, used by these tests as stores, deals and events.
 */
package za.co.calvenia.baywest.activities;

import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import za.co.calvenia.baywest.AppTestSupport;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.fragments.DealsSingleFragment;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends AppTestSupport {

    private SearchActivity search(String query) {
        // The query travels under SearchManager.QUERY, the extra an ACTION_SEARCH intent carries.
        return open(new Intent(Intent.ACTION_SEARCH).setClass(context, SearchActivity.class).putExtra(SearchManager.QUERY, query));
    }

    private ListView results(SearchActivity a, int index) {
        // Finds the result fragment by its tag, then waits until its list has an adapter, because
        // results arrive from the server after the activity opens.
        android.app.Fragment f = a.getFragmentManager().findFragmentByTag("Search_" + index);
        waitFor("results " + index, () -> ((ListView) f.getView().findViewById(R.id.listView)).getAdapter() != null);
        return (ListView) f.getView().findViewById(R.id.listView);
    }

    @Test
    public void storeResultOpensTheStore() {
        SearchActivity a = search("wim");
        ListView stores = results(a, 0);
        waitFor("one store", () -> stores.getAdapter().getCount() == 1);
        clickRow(stores, 0);
        StoresActivity store = next(a);
        waitFor("the store", () -> text(store, R.id.storeName).equals("Wimpy"));
    }

    @Test
    public void dealAndEventResultsOpenTheirItems() {
        SearchActivity a = search("burger");
        ListView deals = results(a, 1);
        waitFor("one deal", () -> deals.getAdapter().getCount() == 1);
        clickRow(deals, 0);
        waitFor("the deal", () -> shown(a) instanceof DealsSingleFragment);
        waitFor("its title", () -> text(a, R.id.dealTitle).equals("Two burgers for one"));

        // two words, sent with the space as typed
        SearchActivity b = search("Christmas Market");
        ListView events = results(b, 2);
        waitFor("one event", () -> events.getAdapter().getCount() == 1);
        // The same two-word query matches one event and no store.
        assertEquals(0, results(b, 0).getAdapter().getCount());
        clickRow(events, 0);
        EventsSingleActivity event = next(b);
        waitFor("the event", () -> text(event, R.id.eventTitle).equals("Christmas Market"));
    }
}
