/*
 * Covers notifications raised by place visits, by the app's test notification and by
 * TestNotifyActivity. In the visit tests BaywestService is created and a visit start or end is
 * reported through Radio. The service then starts NotificationsActivity as a new task from the
 * application; opened() catches that intent and builds the activity from it. The tests then walk
 * the list and single-notification fragments, the image toggle and back navigation, and check the
 * visit the server recorded.
 */
package za.co.calvenia.baywest.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.gimbal.android.Radio;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import za.co.calvenia.baywest.AppController;
import za.co.calvenia.baywest.AppTestSupport;
import za.co.calvenia.baywest.Main;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.fragments.NotificationFragment;
import za.co.calvenia.baywest.fragments.NotificationsFragment;
import za.co.calvenia.baywest.services.BaywestService;

@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest extends AppTestSupport {

    /**
     * Set only by the visit tests; stopService destroys it after each test that created it and
     * skips it when null.
     */
    private ServiceController<BaywestService> service;

    @After
    public void stopService() {
        if (service != null) service.destroy();
    }

    /** The screen the beacon service opens, once it has opened it. */
    private NotificationsActivity opened() {
        // A one-element array lets the polling lambda keep the intent it found.
        Intent[] started = new Intent[1];
        // The intent is looked for on the application, not on an activity, because the service
        // starts the screen.
        waitFor("the notifications screen", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK, so the flag must be present.
        assertTrue((started[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return open(started[0]);
    }

    @Test
    public void arrivingAtAPlaceShowsItsNotifications() {
        logInAlice();
        service = Robolectric.buildService(BaywestService.class).create();
        Radio.visitStart("Food Court");
        NotificationsActivity screen = opened();
        // Arriving at the food court yields exactly one notification, shown in the count.
        assertEquals("1", text(screen, R.id.notifCount));
        ListView list = list(screen, R.id.listView);
        clickRow(list, 0);
        assertTrue(shown(screen) instanceof NotificationFragment);
        waitFor("the message", () -> text(screen, R.id.notificationText).startsWith("Welcome to the Food Court"));

        View msg = screen.findViewById(R.id.notifMsg);
        // Tapping the image toggles the message: hidden after the first tap and shown again after
        // the second.
        click(screen, R.id.notifImage);
        assertEquals(View.GONE, msg.getVisibility());
        click(screen, R.id.notifImage);
        assertEquals(View.VISIBLE, msg.getVisibility());
        // Back pops the single notification and returns to the list fragment in the same activity.
        back(screen);
        assertTrue(shown(screen) instanceof NotificationsFragment);
        // The arrival is also reported to the server as a visit whose event is "arrived".
        assertEquals("arrived", server.list("visits").get(0).getAsJsonObject().get("event").getAsString());
    }

    @Test
    public void leavingAPlaceShowsItsLeaveNotifications() {
        logInAlice();
        service = Robolectric.buildService(BaywestService.class).create();
        Radio.visitEnd("Food Court");
        NotificationsActivity screen = opened();
        ListView list = list(screen, R.id.listView);
        View row = row(list, 0);
        // Leaving produces a thank-you message, read from the first row of the list.
        assertEquals("Thanks for visiting the Food Court.", ((android.widget.TextView) row.findViewById(R.id.feed_text)).getText().toString());
    }

    @Test
    public void testNotificationOpensAsASingleNotification() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // testNotification opens NotificationsActivity directly on a single notification, not on
        // the list.
        AppController.getInstance().testNotification(home);
        NotificationsActivity screen = next(home);
        assertTrue(shown(screen) instanceof NotificationFragment);
        assertTrue(text(screen, R.id.notificationText).startsWith("Test Notif"));
    }

    @Test
    public void testNotifyScreenPostsANotificationThatOpensMain() {
        TestNotifyActivity a = Robolectric.buildActivity(TestNotifyActivity.class).setup().get();
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        // 123 is the id the screen posts under, and the notification must use the launcher icon.
        Notification n = shadowOf(nm).getNotification(123);
        assertEquals(R.drawable.ic_launcher, n.getSmallIcon().getResId());
        // The pending intent's saved intent shows that tapping the notification opens Main.
        Intent opens = shadowOf(n.contentIntent).getSavedIntents()[0];
        assertEquals(Main.class.getName(), opens.getComponent().getClassName());
    }
}
