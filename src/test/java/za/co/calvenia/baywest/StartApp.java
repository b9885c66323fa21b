package za.co.calvenia.baywest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (see README): does the host's part. It starts the stand-in API server, points
 * the app's saved server setting at it, launches Main under Robolectric and prints each screen
 * reached. -Dstart.user and -Dstart.password sign a seeded user in first.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestSupport {

    @Test
    public void run() {
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) logIn(user, System.getProperty("start.password", ""));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        System.out.println("Stand-in API server on " + server.url() + ":" + server.port());

        Activity screen = Robolectric.buildActivity(Main.class).setup().get();
        for (int i = 0; screen != null && i < 5; i++) {
            print(screen);
            ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = next == null ? null : open(next);
            settle();
        }
        if (screen != null) print(screen);
    }

    /** Gives the screen a second to load its data from the server. */
    static void settle() {
        long end = System.currentTimeMillis() + 1000;
        waitFor("a second", () -> System.currentTimeMillis() > end);
    }

    static void print(Activity a) {
        List<String> texts = new ArrayList<>();
        collect(a.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + a.getClass().getSimpleName() + "  title: "
                + (a.getActionBar() != null ? a.getActionBar().getTitle() : a.getTitle()));
        for (String t : texts) System.out.println("    " + t);
    }

    static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add((v.isClickable() ? "[" + ((TextView) v).getText() + "]" : ((TextView) v).getText()).toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
