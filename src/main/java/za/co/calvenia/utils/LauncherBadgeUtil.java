/*
 * Sets or clears the count badge on the app's launcher icon through ShortcutBadger, logging each
 * change.
 */
package za.co.calvenia.utils;

import android.content.Context;
import android.util.Log;

import me.leolin.shortcutbadger.ShortcutBadger;

public class LauncherBadgeUtil {
    private final static String TAG = "LauncherBadgeUtil";


    public static void set(Context context, int count) {
        Log.d(TAG, "Settings launcher badge count: " + count);
        ShortcutBadger.applyCount(context, count);
    }

    public static void clear(Context context) {
        Log.d(TAG, "Clearing launcher badge count");
        ShortcutBadger.removeCount(context);
    }
}
