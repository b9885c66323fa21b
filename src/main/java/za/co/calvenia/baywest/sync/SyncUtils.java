/*
 * Registers the app's sync account with the system. Only when the account is newly added does it
 * mark the account syncable for the authority, enable automatic sync and schedule a periodic sync.
 * A later call for an existing account leaves the sync settings as they are.
 */
package za.co.calvenia.baywest.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class SyncUtils {
    /**
     * Content provider authority.
     */
    public static final String CONTENT_AUTHORITY = "za.co.calvenia.baywest.sync";
    /**
     * Account type.
     */
    public static final String ACCOUNT_TYPE = "baywestmall.co.za";
    /**
     * Account.
     */
    public static final String ACCOUNT = "Baywest";
    /**
     * Duration to sync in seconds
     */
    private static final long PERIODIC_SYNC_SECONDS = 60 * 60; // one hour
    /**
     * Log tag.
     */
    private static final String TAG = "SyncUtils";

    public static void ensureSyncAccount(Context context) {
        final AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        final Account account = new Account(ACCOUNT, ACCOUNT_TYPE);
        // A false return is taken to mean the account already exists, so the three settings below
        // are not reapplied on that path.
        if (accountManager.addAccountExplicitly(account, null, null)) {
            Log.i(TAG, "Sync account added");
            ContentResolver.setIsSyncable(account, CONTENT_AUTHORITY, 1);
            ContentResolver.setSyncAutomatically(account, CONTENT_AUTHORITY, true);
            // The period is in seconds, 60 * 60 = 3600, and the empty Bundle passes no extras to
            // the scheduled sync.
            ContentResolver.addPeriodicSync(account, CONTENT_AUTHORITY, new Bundle(), PERIODIC_SYNC_SECONDS);
        } else {
            Log.d(TAG, "Sync account not added (assuming it already exists)");
        }
    }
}
