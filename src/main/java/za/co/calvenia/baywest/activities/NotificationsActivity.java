/*
 * Notifications screen that shows either one notification or the full list. getContainerFragment
 * checks the launching intent: when it asks for a single notification and
 * controller.currentNotification is set, the controller displays it and no fragment is returned;
 * otherwise a NotificationsFragment is filled with controller.currentNotifications. The inherited
 * currentPage value records which view is showing, and onBackPressed uses it to return from a
 * single notification to the list before leaving the activity.
 */
package za.co.calvenia.baywest.activities;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.BeaconNotification;
import za.co.calvenia.baywest.fragments.NotificationsFragment;
import za.co.calvenia.utils.BaseActivity;

public class NotificationsActivity extends BaseActivity {
    public NotificationsActivity() {
        pageTitle = "Notifications";
        menu_id = R.menu.notifications;
    }

    protected Fragment getContainerFragment() {
        Intent i = getIntent();
        // The single view is used only when the extra "showNotification" is true and a current
        // notification exists; a missing extra defaults to false and falls through to the list.
        if (i != null) {
            boolean showNotification = i.getBooleanExtra("showNotification", false);
            if (showNotification) {
                BeaconNotification notif = controller.currentNotification;
                if (notif != null) {
                    controller.showNotification(this, notif);
                    currentPage = "NotifSingle";
                    // The controller has already shown the notification, so no container fragment
                    // is returned in this case.
                    return null;
                }
            }
        }

        NotificationsFragment nf = new NotificationsFragment();
        List notifs = controller.currentNotifications;
        nf.setData(notifs);
        currentPage = "NotifList";
        return nf;
    }

    public void handleClick(View v) {
        switch (v.getId()) {
            case R.id.notifImage:
                toggleNotifMsg();
                break;
        }

        super.handleClick(v);
    }

    protected void toggleNotifMsg() {
        RelativeLayout notifmsg = (RelativeLayout) findViewById(R.id.notifMsg);
        if (notifmsg != null) {
            // Any state other than GONE, including INVISIBLE, is treated as shown and becomes
            // GONE.
            if (notifmsg.getVisibility() == View.GONE) {
                notifmsg.setVisibility(View.VISIBLE);
            } else {
                notifmsg.setVisibility(View.GONE);
            }
        }
    }

    protected void showNotifList()
    {
        // Rebuilds the list from controller.currentNotifications at the time of the call,
        // replacing the content without a back stack entry.
        NotificationsFragment nf = new NotificationsFragment();
        List notifs = controller.currentNotifications;
        nf.setData(notifs);
        controller.showFragmentNoBackstack(this, nf, "");
    }

    @Override
    public void onBackPressed()
    {
        // From a single notification, back shows the list and stays in the activity; a second back
        // from the list falls through to the default behaviour.
        if (currentPage.equals("NotifSingle")) {
            showNotifList();
            currentPage = "NotifList";
        }
        else
        {
            super.onBackPressed();
        }
    }

}
