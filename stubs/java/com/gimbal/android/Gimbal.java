/*
 * Stand-in for the Gimbal beacon SDK (com.gimbal.android), which no registry serves: a device
 * radio cannot be had here. Radio plays the radio, handing sightings and place visits to the
 * listeners the app registered.
 */
package com.gimbal.android;

import android.app.Application;

public final class Gimbal {

	private Gimbal() {
	}

	/** No beacon service is reached here, so the key is not used. */
	public static void setApiKey(Application application, String key) {
	}
}
