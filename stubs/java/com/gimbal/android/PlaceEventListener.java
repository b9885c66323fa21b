/*
 * Stand-in for the Gimbal beacon SDK (com.gimbal.android), which no registry serves: a device
 * radio cannot be had here. Radio plays the radio, handing sightings and place visits to the
 * listeners the app registered.
 */
package com.gimbal.android;

public abstract class PlaceEventListener {
	public void onVisitStart(Visit visit) {
	}

	public void onVisitEnd(Visit visit) {
	}
}
