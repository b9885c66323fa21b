/*
 * Checks SettingsActivity under Robolectric against the test server: editing interests and then
 * followed stores, opening the interests editor for a user with neither, the Bluetooth switch that
 * stops and restarts BaywestService, and saving the server address and port. Saved results are
 * read back through alice, which looks at the first entry of the server's users list. Logging in
 * goes through openAsAlice or logIn from AppTestSupport.
 */
package za.co.calvenia.baywest.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Switch;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import za.co.calvenia.baywest.AppTestSupport;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.AppSettings;
import za.co.calvenia.baywest.fragments.FavStoresFragment;
import za.co.calvenia.baywest.fragments.FavsFragment;
import za.co.calvenia.baywest.fragments.SettingsFragment;
import za.co.calvenia.baywest.services.BaywestService;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends AppTestSupport {

    /**
     * Reads one JSON array field from the first entry of the server's users list.
     */
    private JsonArray alice(String field) {
        return server.list("users").get(0).getAsJsonObject().getAsJsonArray(field);
    }

    @Test
    public void editInterestsThenFollowedStores() {
        SettingsActivity settings = openAsAlice(SettingsActivity.class);
        // The editor is opened only after both userfavs and userstores have been filled from the
        // server.
        waitFor("the user's interests and stores", () -> settings.userfavs != null && settings.userstores != null);
        click(settings, R.id.editInterests);
        waitFor("the interests", () -> shown(settings) instanceof FavsFragment);
        ListView interests = list(settings, R.id.listView);
        // Checking row 3 adds one interest, taking the saved count to 4.
        clickRow(interests, 3);
        clickMenu(settings, R.id.action_next);
        assertTrue(shown(settings) instanceof FavStoresFragment);
        waitFor("interests saved", () -> alice("interests").size() == 4);

        ListView stores = list(settings, R.id.listView2);
        // A store row click is saved at once: the count reaches 4 while still on
        // FavStoresFragment, before next is pressed.
        clickRow(stores, 3);
        waitFor("store followed", () -> alice("stores").size() == 4);
        clickMenu(settings, R.id.action_next);
        assertEquals("Preferences Saved", toast());
        assertTrue(shown(settings) instanceof SettingsFragment);
    }

    @Test
    public void aUserWithNoInterestsOrStoresCanChooseThem() {
        // Logs in a seeded user with no interests or stores; the editor must still open for them.
        logIn("carol@example.com", "secret3");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, R.id.editInterests);
        waitFor("the interests", () -> shown(settings) instanceof FavsFragment);
    }

    @Test
    public void bluetoothSwitchStopsAndStartsTheService() {
        // The shadow adapter is enabled before the activity opens, and the switch is then expected
        // to start checked.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Robolectric records the stop intent rather than tearing the service down, so this
        // created instance is destroyed by hand once the stop is seen.
        ServiceController<BaywestService> service = Robolectric.buildService(BaywestService.class).create();
        SettingsActivity settings = openAsAlice(SettingsActivity.class);
        Switch bluetooth = (Switch) settings.findViewById(R.id.switch1);
        assertTrue(bluetooth.isChecked());

        // Switching off shows a toast, sends a stop for BaywestService and clears
        // AppSettings.enableBluetooth; switching on reverses all three.
        bluetooth.performClick();
        assertEquals("Smart Bluetooth Disabled", toast());
        Intent stopped = shadowOf(settings).getNextStoppedService();
        assertEquals(BaywestService.class.getName(), stopped.getComponent().getClassName());
        service.destroy();
        assertFalse(AppSettings.enableBluetooth);

        bluetooth.performClick();
        assertEquals("Smart Bluetooth Enabled", toast());
        Intent started = shadowOf(settings).getNextStartedService();
        assertEquals(BaywestService.class.getName(), started.getComponent().getClassName());
        assertTrue(AppSettings.enableBluetooth);
    }

    @Test
    public void serverSettingsAreSavedAndReadBackAtStart() {
        SettingsActivity settings = openAsAlice(SettingsActivity.class);
        // The port field starts with the running test server's port, taken from the saved
        // settings.
        assertEquals(String.valueOf(server.port()), ((android.widget.TextView) settings.findViewById(R.id.port)).getText().toString());
        type(settings, R.id.ipaddress, "http://localhost");
        type(settings, R.id.port, "8080");
        click(settings, R.id.submit);

        // Blanking the static values first shows that initialize reloads them from what submit
        // saved, not from values left in memory.
        AppSettings.API_URL = "";
        AppSettings.API_PORT = 0;
        AppSettings.initialize(settings);
        assertEquals("http://localhost", AppSettings.API_URL);
        assertEquals(8080, AppSettings.API_PORT);
    }
}
