/*
 * Exercises the deals screens and their neighbours against the server's fixture data. It covers
 * the two deals lists, opening a single deal directly or from a stored notification, the top-ten
 * list and the events list. The lists fill asynchronously, so each test waits on adapter counts or
 * on a view's text rather than asserting at once. The notification test works through
 * NotificationsDb, whose unread count shows whether opening the deal marked its notification as
 * read.
 */
package za.co.calvenia.baywest.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import za.co.calvenia.baywest.AppTestSupport;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.BwNotification;
import za.co.calvenia.baywest.data.NotificationsDb;
import za.co.calvenia.baywest.fragments.DealsSingleFragment;

@RunWith(RobolectricTestRunner.class)
public class DealsActivityTest extends AppTestSupport {

    @Test
    public void dealsListsTheUsersDealsAndOthersAndOpensOne() {
        DealsActivity deals = openAsAlice(DealsActivity.class);
        ListView mine = list(deals, R.id.listView);
        ListView others = list(deals, R.id.listViewOther);
        // Three deals belong to the user and two to others; both adapters must be filled before
        // any row can be clicked.
        waitFor("both lists", () -> mine.getAdapter().getCount() == 3 && others.getAdapter().getCount() == 2);
        // Row 1 of the other list opens in a DealsSingleFragment inside the same activity, not a
        // new one.
        clickRow(others, 1);
        waitFor("the deal", () -> shown(deals) instanceof DealsSingleFragment);
        waitFor("its title", () -> text(deals, R.id.dealTitle).equals("Boots clearance"));
    }

    @Test
    public void dealFromANotificationIsMarkedReadAndBackGoesToDeals() {
        logInAlice();
        // The notification is stored locally before the deal opens and points at deal 2, so the
        // unread count starts at 1.
        NotificationsDb db = new NotificationsDb(context);
        BwNotification n = new BwNotification();
        n.text = "Two burgers for one";
        n.object_for = "deal";
        n.object_id = 2;
        int notifyId = db.addNotification(n);
        assertEquals(1, db.unreadCount());

        // notifyId ties the opened deal to the stored notification; a fresh NotificationsDb read
        // afterwards must find nothing unread.
        Intent open = new Intent(context, DealsSingleActivity.class).putExtra("dealId", 2).putExtra("notifyId", notifyId);
        DealsSingleActivity deal = open(open);
        assertEquals(0, new NotificationsDb(context).unreadCount());
        waitFor("the deal", () -> text(deal, R.id.dealTitle).equals("Two burgers for one"));

        // When the deal was opened from a notification, back both finishes the screen and starts
        // DealsActivity.
        back(deal);
        assertTrue(deal.isFinishing());
        assertEquals(".activities.DealsActivity", shadowOf(deal).getNextStartedActivity().getComponent().getShortClassName());
    }

    @Test
    public void dealOpenedWithoutANotificationGoesBackNormally() {
        DealsSingleActivity deal = open(new Intent(context, DealsSingleActivity.class).putExtra("dealId", 3));
        waitFor("the deal", () -> text(deal, R.id.dealTitle).equals("Sneaker sale"));
        back(deal);
        // Without notifyId, back only finishes the screen; no other activity is started.
        assertNull(shadowOf(deal).getNextStartedActivity());
        assertTrue(deal.isFinishing());
    }

    @Test
    public void topTenRanksDealsByViewsAndOpensOne() {
        TopTenActivity top = Robolectric.buildActivity(TopTenActivity.class).setup().get();
        ListView list = list(top, R.id.listView);
        // Five deals are ranked with the most viewed first, so row 0 is the burger deal and row 4
        // is the boots deal, which opens inside the same activity.
        waitFor("the top ten", () -> list.getAdapter().getCount() == 5);
        android.view.View first = row(list, 0);
        assertEquals("Two burgers for one", ((android.widget.TextView) first.findViewById(R.id.deal_name)).getText().toString());
        clickRow(list, 4);
        waitFor("the deal", () -> text(top, R.id.dealTitle).equals("Boots clearance"));
    }

    @Test
    public void eventsListOpensAnEvent() {
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().get();
        ListView list = list(events, R.id.listView);
        waitFor("the events", () -> list.getAdapter().getCount() == 3);
        clickRow(list, 0);
        EventsSingleActivity event = next(events);
        waitFor("the event", () -> text(event, R.id.eventTitle).equals("Christmas Market"));
        // The start time is shown as weekday, day, month name and year, followed by a 24-hour time
        // with seconds.
        assertEquals("Friday 18 December 2026 at 17:00:00", text(event, R.id.event_start));
    }
}
