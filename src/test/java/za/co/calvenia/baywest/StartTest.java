/*
 * Checks start-up from Main. Main starts BaywestService, asks for Bluetooth when it is off, then
 * goes through the splash. From there a signed-out user reaches the register screen, and a
 * signed-in user reaches the home page and sends a Wi-Fi heartbeat. Each test sets the Bluetooth
 * adapter's state before building Main, because Main reads it during setup.
 */
package za.co.calvenia.baywest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLooper;

import za.co.calvenia.baywest.activities.HomePageActivity;
import za.co.calvenia.baywest.activities.RegisterActivity;
import za.co.calvenia.baywest.services.BaywestService;
import za.co.calvenia.baywest.sync.SyncUtils;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    /** Follows Main through the splash to the screen it opens. */
    private Activity startThroughSplash(Main main) {
        // Main's first started screen must be the splash, and Main finishes itself once it has
        // handed over.
        Intent splash = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(main.isFinishing());
        SplashActivity s = open(splash);
        // Runs main-looper work due within one second, so whatever the splash has scheduled runs
        // before its next started screen is read.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        return open(shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void bluetoothOnReachesRegisterScreen() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Main main = Robolectric.buildActivity(Main.class).setup().get();

        // The background service is started before any screen is checked.
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(BaywestService.class.getName(), service.getComponent().getClassName());
        Activity screen = startThroughSplash(main);
        assertTrue(screen instanceof RegisterActivity);
        // Start-up leaves exactly one account of the sync type.
        assertEquals(1, AccountManager.get(main).getAccountsByType(SyncUtils.ACCOUNT_TYPE).length);
        for (int id : new int[] {R.id.signUpEmail, R.id.signUpFb, R.id.clickLogin}) {
            View button = screen.findViewById(id);
            assertNotNull(button);
            assertEquals(View.VISIBLE, button.getVisibility());
        }
    }

    @Test
    public void loggedInReachesHomeAndSendsTheWifiHeartbeat() {
        logInAlice();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertTrue(startThroughSplash(main) instanceof HomePageActivity);
        // The heartbeat arrives at the server asynchronously, so the test polls the server's
        // wifi_notices record until one entry exists.
        waitFor("the heartbeat", () -> server.list("wifi_notices").size() == 1);
        assertEquals("heartbeat", server.list("wifi_notices").get(0).getAsJsonObject().get("kind").getAsString());
        assertEquals("alice@example.com", server.list("wifi_notices").get(0).getAsJsonObject().get("email").getAsString());
    }

    @Test
    public void bluetoothOffAsksFirstThenGoesOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
        Main main = c.get();

        // With Bluetooth off, the first started activity is the system enable request, and Main
        // stays open waiting for its answer.
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        assertTrue(!main.isFinishing());

        // Feeding back RESULT_OK lets Main go on to the splash as if the user had agreed.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(startThroughSplash(main) instanceof RegisterActivity);

        // a phone with no Bluetooth at all is not asked
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // With no Bluetooth support there is no enable request, so the splash is Main's first
        // started screen, which startThroughSplash asserts.
        assertTrue(startThroughSplash(Robolectric.buildActivity(Main.class).setup().get()) instanceof RegisterActivity);
    }
}
