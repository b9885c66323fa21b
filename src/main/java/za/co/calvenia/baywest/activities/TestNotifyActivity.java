/*
 * Posts one notification when the activity is created; tapping the notification opens Main and
 * dismisses it.
 */
package za.co.calvenia.baywest.activities;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import za.co.calvenia.baywest.Main;
import za.co.calvenia.baywest.R;

public class TestNotifyActivity extends Activity {
	
	/**
	 * A fixed id, so a new post replaces the earlier notification from this activity instead of
	 * stacking beside it.
	 */
	private static final int NOTIFICATION_ID = 123;
    private NotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	notificationManager = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
    	Log.d("FIXME", "Baywest service started");
    	doNotify("Baywest service started!");	
		
    }
	
	private void doNotify(String msg) {

    	Intent notifyIntent = new Intent(this, Main.class);
        // SINGLE_TOP reuses a Main that is already on top, and FLAG_UPDATE_CURRENT refreshes the
        // extras of an existing matching PendingIntent.
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivities(this, 0, 
                new Intent[]{notifyIntent}, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification.Builder(this)

                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("Baywest")

                .setContentText(msg)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();

        // Adds the default light pattern to the notification after it is built.
        notification.defaults |= Notification.DEFAULT_LIGHTS;

        notificationManager.notify(NOTIFICATION_ID, notification);
    }

}
