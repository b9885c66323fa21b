/*
 * Checks the mall map. Floor buttons change the selected floor, the title and the button colour. A
 * store search moves the map to that store's floor. Beacon sightings reported through Radio while
 * BaywestService runs set the location pin and label. Only the beacon test creates the service,
 * and stopService destroys it after that test.
 */
package za.co.calvenia.baywest.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gimbal.android.Radio;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import za.co.calvenia.baywest.AppTestSupport;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.pojo.BeaconCoord;
import za.co.calvenia.baywest.services.BaywestService;
import za.co.calvenia.baywest.views.CustomMapView;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest extends AppTestSupport {

    /**
     * Set only by the beacon test; it stays null otherwise, and stopService then does nothing.
     */
    private ServiceController<BaywestService> service;

    @After
    public void stopService() {
        if (service != null) service.destroy();
    }

    @Test
    public void floorButtonsSwitchTheFloorAndTitle() {
        MapActivity map = openAsAlice(MapActivity.class);
        CustomMapView view = (CustomMapView) map.findViewById(R.id.map_holder);
        assertEquals("Map - Lower Level", map.getActionBar().getTitle());
        click(map, R.id.map_upper_button);
        // Floor 0 is the lower level and floor 1 the upper level, and the title and the selected
        // button colour follow the floor.
        assertEquals(1, view.getSelectedFloor());
        assertEquals("Map - Upper Level", map.getActionBar().getTitle());
        assertEquals(map.getResources().getColor(R.color.map_button_selected_text), ((android.widget.Button) map.findViewById(R.id.map_upper_button)).getCurrentTextColor());
        click(map, R.id.map_lower_button);
        assertEquals(0, view.getSelectedFloor());
    }

    @Test
    public void searchedStoreMovesTheMapToItsFloor() {
        MapActivity map = openAsAlice(MapActivity.class);
        CustomMapView view = (CustomMapView) map.findViewById(R.id.map_holder);
        waitFor("the store names", () -> {
            // The search is repeated on each poll because store names load asynchronously, and a
            // search made before they arrive does not move the map.
            map.getSearchView().setQuery("clicks", true);
            return view.getSelectedFloor() == 1;
        });
        // Once the names have loaded, a second search takes effect at once, with no wait.
        map.getSearchView().setQuery("wimpy", true);
        assertEquals(0, view.getSelectedFloor());
    }

    @Test
    public void closestBeaconSetsTheLocationPin() {
        service = Robolectric.buildService(BaywestService.class).create();
        MapActivity map = openAsAlice(MapActivity.class);
        CustomMapView view = (CustomMapView) map.findViewById(R.id.map_holder);
        assertNull(view.getPin());
        // Held in a one-element array so the lambda can change it between polls.
        int[] rssi = {-100};
        waitFor("the store names", () -> {
            // each sighting is a little stronger, so it is the new closest beacon
            rssi[0]++;
            // The first poll sights at -99, then -98 and so on, each under a new identifier, until
            // the pin is set.
            Radio.sight("spur-" + rssi[0], "Spur", rssi[0]);
            return view.getPin() != null;
        });
        // The pin's x coordinate, 713, identifies the beacon it points at.
        assertEquals(713, view.getPin().getBeaconX());
        assertEquals("You are at: Spur", text(map, R.id.map_location));

        // A much stronger reading of -10 moves the pin to the other beacon at once, with a new
        // position and label.
        Radio.sight("wimpy", "Wimpy", -10);
        BeaconCoord wimpy = view.getPin();
        assertEquals(701, wimpy.getBeaconX());
        assertEquals(1078, wimpy.getBeaconY());
        assertEquals("You are at: Wimpy", text(map, R.id.map_location));

        // Wimpy was last heard a minute ago: a weaker Spur reading now is the closest
        Radio.sight("wimpy", "Wimpy", -10, System.currentTimeMillis() - 60000);
        Radio.sight("spur", "Spur", -90);
        assertEquals(713, view.getPin().getBeaconX());
    }
}
