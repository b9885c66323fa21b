/*
 * Calls the map view's refresh over and over. Each run re-posts itself with a 15 ms delay on a
 * Handler bound to the constructing thread's looper, until stop removes the pending posts.
 */
package za.co.calvenia.baywest.views;

import android.os.Handler;
import android.support.annotation.NonNull;

public class RefreshLoop implements Runnable {
    static int REFRESH_RATE = 15; // milliseconds

    @NonNull
    private Handler mHandler;
    @NonNull private CustomMapView mMapView;

    public RefreshLoop(@NonNull CustomMapView mapView) {
        mMapView = mapView;
        mHandler = new Handler();
    }

    @Override
    public void run() {
        mMapView.refresh();
        // Each run schedules the next, so a single start keeps the loop going.
        start();
    }

    public void start() {
        mHandler.postDelayed(this, REFRESH_RATE);
    }

    public void stop() {
        mHandler.removeCallbacks(this);
    }
}
