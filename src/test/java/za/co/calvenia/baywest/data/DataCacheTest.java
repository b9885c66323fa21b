/*
 * Checks DataCache's image store. An event logo fetched while EventsActivity shows its list is
 * kept on disk and found again after the server stops and diskImageCache is reset. A fully
 * transparent brand logo keeps its zero alpha after being cached and read back.
 */
package za.co.calvenia.baywest.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import za.co.calvenia.baywest.AppTestSupport;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.activities.EventsActivity;

@RunWith(RobolectricTestRunner.class)
public class DataCacheTest extends AppTestSupport {

    @Test
    public void logosFetchedOnceAreKeptOnDisk() {
        // Resetting diskImageCache sends the next lookup to disk; nothing is stored yet, so it
        // returns null.
        DataCache.diskImageCache = null;
        assertNull(DataCache.getDrawable(context, DataCache.TYPE_EVENT_LOGO, 2));
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().get();
        ListView list = list(events, R.id.listView);
        waitFor("the events", () -> list.getAdapter().getCount() == 3);
        // Rendering a row starts the logo download that the next wait checks for.
        row(list, 1);
        waitFor("the logo cached", () -> DataCache.getDrawable(context, DataCache.TYPE_EVENT_LOGO, 2) != null);

        // With the server stopped and the in-memory cache reset, the logo can only come from disk.
        server.stop();
        DataCache.diskImageCache = null;
        assertNotNull(DataCache.getDrawable(context, DataCache.TYPE_EVENT_LOGO, 2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCachedLogoKeepsItsTransparency() {
        Bitmap logo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.TRANSPARENT);
        DataCache.cacheDrawable(context, DataCache.TYPE_BRAND_LOGO, 9, new BitmapDrawable(context.getResources(), logo));
        DataCache.diskImageCache = null;
        Bitmap back = ((BitmapDrawable) DataCache.getDrawable(context, DataCache.TYPE_BRAND_LOGO, 9)).getBitmap();
        assertEquals(0, Color.alpha(back.getPixel(1, 1)));
    }
}
