/*
 * Stand-in for the Gimbal beacon SDK (com.gimbal.android), which no registry serves: a device
 * radio cannot be had here. Radio plays the radio, handing sightings and place visits to the
 * listeners the app registered.
 */
package com.gimbal.android;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BeaconManager {

	static final List<BeaconManager> listening = new CopyOnWriteArrayList<BeaconManager>();
	private final List<BeaconEventListener> listeners = new CopyOnWriteArrayList<BeaconEventListener>();

	public void addListener(BeaconEventListener listener) {
		listeners.add(listener);
	}

	public void startListening() {
		if (!listening.contains(this)) listening.add(this);
	}

	public void stopListening() {
		listening.remove(this);
	}

	void deliver(BeaconSighting sighting) {
		for (BeaconEventListener l : listeners) l.onBeaconSighting(sighting);
	}
}
