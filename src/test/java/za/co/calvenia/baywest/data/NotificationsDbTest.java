/*
 * Checks NotificationsDb on the Robolectric application: two deal notifications are added and
 * counted as unread, one is marked read and then unread again, and getAll lists both in the order
 * added with their read flags.
 */
package za.co.calvenia.baywest.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationsDbTest {

    /**
     * Builds a notification for the deal with the given id and text.
     */
    private static BwNotification deal(int id, String text) {
        BwNotification n = new BwNotification();
        n.text = text;
        n.object_for = "deal";
        n.object_id = id;
        return n;
    }

    @Test
    public void addCountMarkReadAndList() {
        NotificationsDb db = new NotificationsDb(RuntimeEnvironment.getApplication());
        int first = db.addNotification(deal(2, "Two burgers for one"));
        int second = db.addNotification(deal(3, "Sneaker sale"));
        assertEquals(2, db.unreadCount());

        // markRead takes the id returned by addNotification and a flag; passing false later makes
        // the first one unread again, so the count returns to 2.
        db.markRead(first, true);
        assertEquals(1, db.unreadCount());
        assertEquals(second, db.getUnread().get(0).id);
        assertEquals("Sneaker sale", db.getUnread().get(0).text);

        assertEquals(2, db.getAll().size());
        assertTrue(db.getAll().get(0).read);
        assertFalse(db.getAll().get(1).read);
        assertEquals(3, db.getAll().get(1).object_id);

        db.markRead(first, false);
        assertEquals(2, db.unreadCount());
    }
}
