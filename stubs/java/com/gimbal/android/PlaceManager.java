/*
 * Stand-in for the Gimbal beacon SDK (com.gimbal.android), which no registry serves: a device
 * radio cannot be had here. Radio plays the radio, handing sightings and place visits to the
 * listeners the app registered.
 */
package com.gimbal.android;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlaceManager {

	private static final PlaceManager INSTANCE = new PlaceManager();
	private final List<PlaceEventListener> listeners = new CopyOnWriteArrayList<PlaceEventListener>();
	boolean monitoring;

	public static PlaceManager getInstance() {
		return INSTANCE;
	}

	public void addListener(PlaceEventListener listener) {
		listeners.add(listener);
	}

	public void removeListener(PlaceEventListener listener) {
		listeners.remove(listener);
	}

	public void startMonitoring() {
		monitoring = true;
	}

	public void stopMonitoring() {
		monitoring = false;
	}

	void deliver(Visit visit, boolean start) {
		if (!monitoring) return;
		for (PlaceEventListener l : listeners) {
			if (start) l.onVisitStart(visit);
			else l.onVisitEnd(visit);
		}
	}
}
