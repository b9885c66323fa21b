package za.co.calvenia.baywest.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.ISyncAdapter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Process;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import za.co.calvenia.baywest.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class SyncAdapterTest extends AppTestSupport {

    /**
     * Builds a resolvable app entry whose activity is pkg + ".Main", enough for intent lookups to
     * match that package.
     */
    private static ResolveInfo app(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        return info;
    }

    /**
     * Every broadcast the application has sent so far, badges and others alike.
     */
    private List<Intent> badges() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    @Test
    public void systemSyncSetsTheLauncherBadgeToFeedItemsNewerThanLastSeen() throws Exception {
        logInAlice();
        // a launcher that takes badge broadcasts
        PackageManager pm = context.getPackageManager();
        // The same package answers both the home intent and the badge action, so the launcher
        // found is one that takes badge broadcasts.
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), app("fr.neamar.kiss"));
        shadowOf(pm).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), app("fr.neamar.kiss"));
        // Home last showed the feed before the posts of 10 December onward
        long lastSeen = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse("2026-12-10T09:00:00").getTime();
        context.getSharedPreferences("baywest_preferences", 0).edit().putLong("homepage_feed_last_seen", lastSeen).commit();

        // the system binds the declared sync service and starts a sync on its adapter
        SyncService service = Robolectric.buildService(SyncService.class).create().get();
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(service.onBind(new Intent("android.content.SyncAdapter")));
        // The call runs as if the system made it; the finally resets the static binder state so
        // other tests don't inherit the system uid.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        try {
            adapter.startSync(null, SyncUtils.CONTENT_AUTHORITY, new Account(SyncUtils.ACCOUNT, SyncUtils.ACCOUNT_TYPE), new Bundle());
        } finally {
            ShadowBinder.reset();
        }
        // The badge arrives some time after startSync returns, so this polls the broadcasts until
        // one has the badge action.
        waitFor("the badge", () -> badges().stream().anyMatch(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())));
        Intent badge = badges().stream().filter(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())).findFirst().get();
        // Expects four feed items after 10 December 09:00; -1 would mean the extra was missing.
        assertEquals(4, badge.getIntExtra("badge_count", -1));
    }
}
