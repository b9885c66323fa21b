/*
 * Stand-in for the Gimbal beacon SDK (com.gimbal.android), which no registry serves: a device
 * radio cannot be had here. Radio plays the radio, handing sightings and place visits to the
 * listeners the app registered.
 */
package com.gimbal.android;

/**
 * The one entry point that plays the device's radio: a run or a test calls it where a phone would
 * hear a beacon or enter and leave a place.
 */
public final class Radio {

	private Radio() {
	}

	/** A beacon heard now at the given signal strength, handed to every listening BeaconManager. */
	public static void sight(String identifier, String name, int rssi) {
		sight(identifier, name, rssi, System.currentTimeMillis());
	}

	/** A sighting that the radio reports as heard at timeInMillis. */
	public static void sight(String identifier, String name, int rssi, long timeInMillis) {
		BeaconSighting sighting = new BeaconSighting(new Beacon(identifier, name), rssi, timeInMillis);
		for (BeaconManager m : BeaconManager.listening) m.deliver(sighting);
	}

	public static void visitStart(String placeName) {
		PlaceManager.getInstance().deliver(new Visit(new Place(placeName)), true);
	}

	public static void visitEnd(String placeName) {
		PlaceManager.getInstance().deliver(new Visit(new Place(placeName)), false);
	}
}
