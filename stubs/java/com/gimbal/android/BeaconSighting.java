/*
 * Stand-in for the Gimbal beacon SDK (com.gimbal.android), which no registry serves: a device
 * radio cannot be had here. Radio plays the radio, handing sightings and place visits to the
 * listeners the app registered.
 */
package com.gimbal.android;

public class BeaconSighting {

	private final Beacon beacon;
	private final int rssi;
	private final long timeInMillis;

	public BeaconSighting(Beacon beacon, int rssi, long timeInMillis) {
		this.beacon = beacon;
		this.rssi = rssi;
		this.timeInMillis = timeInMillis;
	}

	public Beacon getBeacon() {
		return beacon;
	}

	public int getRSSI() {
		return rssi;
	}

	/** When the beacon was heard. */
	public long getTimeInMillis() {
		return timeInMillis;
	}
}
