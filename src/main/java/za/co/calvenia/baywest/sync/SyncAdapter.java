/*
 * Runs the background sync. Each sync fetches the user's feed through the API client, counts the
 * results whose timestamp is later than the stored last-seen time, and writes that count to the
 * launcher badge. The constructor initializes app settings before any sync runs. onPerformSync
 * ignores its account, extras, authority and provider arguments and hands all work to
 * syncHomePageFeed, where the counting happens inside the listener callback.
 */
package za.co.calvenia.baywest.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import za.co.calvenia.baywest.data.AppSettings;
import za.co.calvenia.baywest.data.FeedItem;
import za.co.calvenia.baywest.data.FeedResult;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.DateUtils;
import za.co.calvenia.utils.LauncherBadgeUtil;
import za.co.calvenia.utils.ListApiListener;
import za.co.calvenia.utils.PreferenceUtil;

/**
 * Define a sync adapter for the app.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {
    private static final String TAG = "SyncAdapter";

    /**
     * Set up the sync adapter
     */
    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);

        Log.d(TAG, "Initializing AppSettings");
        // Runs once for each adapter instance, before the system can call onPerformSync.
        AppSettings.initialize(context);
    }

    /**
     * Called by the Android system in response to a request to run the sync adapter.
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        Log.d(TAG, "onPerformSync: " + account + ", extras =" + extras);
        syncHomePageFeed();
    }

    void syncHomePageFeed() {
        BaywestApiClient apiClient = new BaywestApiClient();
        apiClient.getMeFeed(new ListApiListener() {
            @Override
            public void onDataReceived(List list) {
                if (list == null) {
                    Log.d(TAG, "Got null feed, aborting");
                    return;
                }

                Log.d(TAG, "Got feed: " + list);
                // The feed is expected as exactly one FeedItem that wraps all results. An empty
                // list or several items are only logged, and the badge is left as it was.
                if (list.size() == 1) {
                    FeedItem feedItem = (FeedItem) list.get(0);
                    List<FeedResult> results = feedItem.results;
                    int newFeedCount = 0;

                    PreferenceUtil prefUtil = new PreferenceUtil(getContext());
                    long lastSeen = prefUtil.getHomePageFeedLastSeen();

                    for (FeedResult feedResult : results) {
                        try {
                            Date timestamp = DateUtils.parseToDate(feedResult.timestamp);
                            // Both sides are milliseconds, and a result counts only when it is
                            // strictly later. For example, lastSeen 1000 with results at 900, 1000
                            // and 1500 gives a count of 1.
                            if (lastSeen < timestamp.getTime()) {
                                newFeedCount++;
                            }
                        } catch (ParseException e) {
                            // A bad timestamp drops only that result from the count, and the loop
                            // carries on with the rest.
                            Log.e(TAG, "Skipping item with bad timestamp: " + feedResult, e);
                        }
                    }

                    // Set even when the count is zero, so results no newer than lastSeen replace
                    // the earlier badge value.
                    LauncherBadgeUtil.set(getContext(), newFeedCount);
                } else {
                    Log.d(TAG, "Expected one FeedItem, got: " + list);
                }
            }
        });
    }
}
