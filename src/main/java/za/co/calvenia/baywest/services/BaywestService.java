package za.co.calvenia.baywest.services;

import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.gimbal.android.BeaconEventListener;
import com.gimbal.android.BeaconManager;
import com.gimbal.android.BeaconSighting;
import com.gimbal.android.Gimbal;
import com.gimbal.android.PlaceEventListener;
import com.gimbal.android.PlaceManager;
import com.gimbal.android.Visit;

import java.util.List;

import za.co.calvenia.baywest.AppController;
import za.co.calvenia.baywest.BeaconController;
import za.co.calvenia.baywest.Config;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.ListApiListener;

/**
 * Background beacon service. Each Gimbal sighting goes to BeaconController; the start and end of
 * a place visit are reported to the API, and the notifications it answers are shown.
 */
public class BaywestService extends Service {
    private static final String TAG = "BaywestService";

    /** True from onCreate until onDestroy; Main and the settings screen check it. */
    public static boolean isActive = false;

    private BeaconManager beaconManager;
    private PlaceEventListener placeListener;

    @Override
    public void onCreate() {
        super.onCreate();
        isActive = true;
        Gimbal.setApiKey(getApplication(), Config.GIMBAL_API_KEY);

        beaconManager = new BeaconManager();
        beaconManager.addListener(new BeaconEventListener() {
            @Override
            public void onBeaconSighting(BeaconSighting sighting) {
                BeaconController.getInstance().putNewBeacon(sighting);
            }
        });
        beaconManager.startListening();

        placeListener = new PlaceEventListener() {
            @Override
            public void onVisitStart(Visit visit) {
                Log.d(TAG, "Arrived: " + visit.getPlace().getName());
                new BaywestApiClient(getNotificationListener()).beaconArrive(visit.getPlace().getName());
            }

            @Override
            public void onVisitEnd(Visit visit) {
                Log.d(TAG, "Left: " + visit.getPlace().getName());
                new BaywestApiClient(getNotificationListener()).beaconLeave(visit.getPlace().getName());
            }
        };
        PlaceManager.getInstance().addListener(placeListener);
        PlaceManager.getInstance().startMonitoring();
    }

    /**
     * Shows the notifications the API answers for a place; an empty answer shows nothing. A
     * service has no task of its own, so the screen opens in a new one.
     */
    protected ListApiListener getNotificationListener() {
        final Context newTask = new ContextWrapper(this) {
            @Override
            public void startActivity(Intent intent) {
                super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };
        return new ListApiListener() {
            @Override
            public void onDataReceived(List values) {
                if (values != null && values.size() > 0) {
                    AppController.getInstance().showNotifications(newTask, values);
                }
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        beaconManager.stopListening();
        PlaceManager.getInstance().stopMonitoring();
        PlaceManager.getInstance().removeListener(placeListener);
        isActive = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
