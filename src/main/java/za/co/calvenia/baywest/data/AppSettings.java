/*
 * Holds app-wide settings and the signed-in user in static fields, mirrored to the
 * "BaywestSettings" preferences file. initialize reloads the fields from preferences whenever
 * isInitd is false or refresh is true. It also passes the credentials to BaywestApiClient and
 * calls its reauth. Each update method commits one key and then calls initialize with refresh, so
 * the static fields are reloaded after every write. login and logout are sequences of these update
 * calls, so each of them reloads the settings and re-authenticates once per key written.
 */
package za.co.calvenia.baywest.data;

import android.content.Context;
import android.content.SharedPreferences;

import za.co.calvenia.baywest.sdk.BaywestApiClient;

public class AppSettings {
    public static final String TRACK_ID = "UA-XXXXXXXX-X";
    public static final boolean DEBUG_MODE = false;

    public static String defaultUser = "";
    public static String defaultPass = "";

    /**
     * Returned by Content.getName when neither the content nor DataCache has a name.
     */
    public static String MALL_NAME = "HARBOURSIDE";

    public static boolean isInitd = false;
    /**
     * Set by login, rebuilt from preferences by initialize while isLoggedIn is stored true, and
     * cleared by logout.
     */
    public static BaywestUser user;

    public static String API_URL = "https://shoppingcentre.example";
    public static int API_PORT = 443;
    public static String username = "";
    public static String password = "";

    public static String name = "User's Name";
    public static String email = "person@mail.example";
    public static String cell = "Cell Number";
    public static String gender = "Male/Female/Other";
    public static boolean enableBluetooth = true;
    public static boolean isLoggedIn = false;

    public static void initialize(Context ctx) {
        initialize(ctx, false);
    }

    public static void initialize(Context ctx, boolean refresh) {
        if (!isInitd || refresh) {
            SharedPreferences settings = getPrefsObj(ctx);
            // Each read falls back to the field's current value, so a missing key keeps whatever
            // the field already holds.
            username = settings.getString("username", username);
            password = settings.getString("password", password);
            API_URL = settings.getString("API_URL", API_URL);
            API_PORT = settings.getInt("API_PORT", API_PORT);

            // The client gets the loaded credentials before reauth, so re-authentication uses
            // them.
            BaywestApiClient.username = username;
            BaywestApiClient.password = password;
            BaywestApiClient.reauth();

            name = settings.getString("name", name);
            email = settings.getString("email", email);
            cell = settings.getString("cell", cell);
            gender = settings.getString("gender", gender);

            enableBluetooth = settings.getBoolean("enableBluetooth", enableBluetooth);

            isLoggedIn = settings.getBoolean("isLoggedIn", isLoggedIn);
            // user_id falls back to -1 and the name and photo to empty strings; cell, email and
            // password come from the fields loaded above.
            if(isLoggedIn) {
                // Logged in user, load info
                user = new BaywestUser();
                user.first_name = settings.getString("first_name", "");
                user.last_name = settings.getString("last_name", "");
                user.id = settings.getInt("user_id", -1);
                user.photo = settings.getString("user_photo", "");
                user.cell_number = cell;
                user.email = email;
                user.password = password;
            }
        }
    }

    /**
     * Once isLoggedIn is stored true, each later update rebuilds user from preferences. After the
     * last write, user is therefore a new BaywestUser holding these values rather than bw_user
     * itself, and its gender is not set.
     */
    public static void login(Context ctx, String user, String pass, BaywestUser bw_user) {
        AppSettings.user = bw_user;
        updateInt(ctx, "user_id", bw_user.id);
        updateBoolean(ctx, "isLoggedIn", true);
        updateString(ctx, "username", user);
        updateString(ctx, "password", pass);
        updateString(ctx, "first_name", bw_user.first_name);
        updateString(ctx, "last_name", bw_user.last_name);
        updateString(ctx, "user_photo", bw_user.photo);
        updateString(ctx, "email", bw_user.email);
        updateString(ctx, "cell", bw_user.cell_number);
    }

    public static void logout(Context ctx) {
        updateInt(ctx, "user_id", -1);
        updateBoolean(ctx, "isLoggedIn", false);
        // Cleared once isLoggedIn is false, so the reload in each update leaves it null.
        user = null;
        updateString(ctx, "username", "");
        updateString(ctx, "password", "");
        updateString(ctx, "first_name", "");
        updateString(ctx, "last_name", "");
        updateString(ctx, "user_photo", "");
        updateString(ctx, "email", "");
        updateString(ctx, "cell", "");
    }

    protected static SharedPreferences getPrefsObj(Context ctx) {
        return ctx.getSharedPreferences("BaywestSettings", 0);
    }

    protected static SharedPreferences.Editor getPrefsEditor(Context ctx) {
        SharedPreferences settings = getPrefsObj(ctx);
        return settings != null ? settings.edit() : null;
    }

    public static void updateString(Context ctx, String key, String val) {
        SharedPreferences.Editor editor = getPrefsEditor(ctx);
        editor.putString(key, val);
        // commit writes before returning, so the reload below sees the new value.
        editor.commit();

        initialize(ctx, true);
    }

    public static void updateInt(Context ctx, String key, int val) {
        SharedPreferences.Editor editor = getPrefsEditor(ctx);
        editor.putInt(key, val);
        editor.commit();

        initialize(ctx, true);
    }

    public static void updateBoolean(Context ctx, String key, boolean val) {
        SharedPreferences.Editor editor = getPrefsEditor(ctx);
        editor.putBoolean(key, val);
        editor.commit();

        initialize(ctx, true);
    }

    /**
     * updateString already reloads the password into both fields and calls reauth; the lines below
     * set them again and call reauth a second time.
     */
    public static void updatePassword(Context ctx, String pass) {
        updateString(ctx, "password", pass);
        password = pass;
        BaywestApiClient.password = pass;

        BaywestApiClient.reauth();
    }

    public static void updatePic(Context ctx, String pic) {
        updateString(ctx, "user_photo", pic);
        // user must be non-null here; when isLoggedIn is stored true, the reload above has already
        // rebuilt it with this photo.
        user.photo = pic;
    }
}
