package za.co.calvenia.baywest;

import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.MallApiServer;
import za.co.calvenia.baywest.data.AppSettings;
import za.co.calvenia.baywest.data.BaywestUser;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.ListApiListener;
import za.co.calvenia.utils.StringListener;

/**
 * Starts a fresh stand-in API server for each test and points the app's saved server settings at
 * it, the way a user would in Settings. Statics the app keeps between screens are reset, since
 * Robolectric reuses the class loader across tests.
 */
public abstract class AppTestSupport {

    protected MallApiServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = MallApiServer.start(0);
        context = RuntimeEnvironment.getApplication();
        AppSettings.isLoggedIn = false;
        AppSettings.user = null;
        AppSettings.username = "";
        AppSettings.password = "";
        BaywestApiClient.username = "";
        BaywestApiClient.password = "";
        AppSettings.updateString(context, "API_URL", server.url());
        AppSettings.updateInt(context, "API_PORT", server.port());
        BaywestApiClient.API_URL = AppSettings.API_URL;
        BaywestApiClient.API_PORT = AppSettings.API_PORT;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs the seeded user in as LoginActivity does after a good login. */
    protected BaywestUser logIn(String email, String password) {
        BaywestApiClient.username = email;
        BaywestApiClient.password = password;
        BaywestUser user = (BaywestUser) fetch(l -> new BaywestApiClient(l).getMe(l)).get(0);
        AppSettings.isLoggedIn = true;
        AppSettings.login(context, email, password, user);
        return user;
    }

    protected BaywestUser logInAlice() {
        return logIn("alice@example.com", "secret1");
    }

    /** Signs Alice in, then opens the screen. */
    protected <A extends Activity> A openAsAlice(Class<A> screen) {
        logInAlice();
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Runs an API call and waits for the list its listener receives. */
    protected static List fetch(Consumer<ListApiListener> call) {
        CompletableFuture<List> result = new CompletableFuture<>();
        call.accept(result::complete);
        return await(result);
    }

    protected static String fetchString(Consumer<StringListener> call) {
        final CompletableFuture<String> result = new CompletableFuture<>();
        call.accept(new StringListener() {
            @Override
            public void onStringResponse(String str) {
                result.complete(str);
            }
        });
        return await(result);
    }

    private static <T> T await(CompletableFuture<T> f) {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (f.isDone()) return f.join();
            try {
                f.get(20, TimeUnit.MILLISECONDS);
            } catch (Exception ignored) {
            }
        }
        throw new AssertionError("no answer from the API");
    }

    /** Lets background requests and the main looper run until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Installs a camera app, so that ACTION_IMAGE_CAPTURE resolves as on a phone. */
    public static void installCameraApp(Activity a) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.camera";
        app.activityInfo.name = "com.example.camera.Capture";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), app);
    }

    /** The text of a view on screen, "" when there is none. */
    public static String text(Activity a, int id) {
        TextView v = (TextView) a.findViewById(id);
        return v == null ? "" : v.getText().toString();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps a view, then lets what it started run. */
    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        if (v == null) throw new AssertionError("no view " + a.getResources().getResourceEntryName(id) + " on screen");
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void back(Activity a) {
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    public static void clickMenu(Activity a, int id) {
        shadowOf(a).clickMenuItem(id);
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the list to fill, then taps the row at pos as the user would. */
    public static void clickRow(ListView list, int pos) {
        waitFor("row " + pos, () -> list.getAdapter() != null && list.getAdapter().getCount() > pos);
        list.performItemClick(row(list, pos), pos, list.getAdapter().getItemId(pos));
        ShadowLooper.idleMainLooper();
    }

    /** The row at pos, drawn as the list draws it. */
    public static View row(ListView list, int pos) {
        return list.getAdapter().getView(pos, null, list);
    }

    public static ListView list(Activity a, int id) {
        waitFor("the list", () -> a.findViewById(id) != null && ((ListView) a.findViewById(id)).getAdapter() != null);
        return (ListView) a.findViewById(id);
    }

    public static Fragment shown(Activity a) {
        ShadowLooper.idleMainLooper();
        return a.getFragmentManager().findFragmentById(R.id.container);
    }

    /** Waits for the next screen the activity starts, and opens it. */
    public static <A extends Activity> A next(Activity a) {
        Intent[] started = new Intent[1];
        waitFor("a screen to start", () -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
        return open(started[0]);
    }

    /** Builds and shows the activity that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A open(Intent intent) {
        try {
            Class<A> cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
