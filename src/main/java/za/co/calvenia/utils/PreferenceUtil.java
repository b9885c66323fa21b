/*
 * Stores and reads one timestamp, the time the home page feed was last marked as seen, in a
 * private SharedPreferences file under a fixed key.
 */
package za.co.calvenia.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
    private static final String PREFS_FILENAME = "baywest_preferences";

    private Context mContext;
    /**
     * Looks up the preferences on every call, so the Context passed to the constructor must still
     * be usable whenever a method runs.
     */
    private SharedPreferences getPrefs() {
        return mContext.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE);
    }

    private static final String PREF_HOMEPAGE_FEED_LAST_SEEN = "homepage_feed_last_seen";

    public PreferenceUtil(Context context) {
        mContext = context;
    }

    public void updateHomePageFeedLastSeen() {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(PREF_HOMEPAGE_FEED_LAST_SEEN, System.currentTimeMillis());
        // apply() writes to disk in the background and does not report errors.
        editor.apply();
    }

    public long getHomePageFeedLastSeen() {
        // With no saved value, this returns the current time, so a first read acts as if the feed
        // was just seen.
        return getPrefs().getLong(PREF_HOMEPAGE_FEED_LAST_SEEN, System.currentTimeMillis());
    }
}
