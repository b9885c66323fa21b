/*
 * Callback interface receiving a Gimbal BeaconSighting whenever the closest beacon changes.
 */
package za.co.calvenia.utils;

import com.gimbal.android.BeaconSighting;

public interface BeaconListener {
    public void onClosestBeaconChanged(BeaconSighting bs);
}
