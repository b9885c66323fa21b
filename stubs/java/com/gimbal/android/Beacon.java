/*
 * Stand-in for the Gimbal beacon SDK (com.gimbal.android), which no registry serves: a device
 * radio cannot be had here. Radio plays the radio, handing sightings and place visits to the
 * listeners the app registered.
 */
package com.gimbal.android;

public class Beacon {

	private final String identifier;
	private final String name;

	public Beacon(String identifier, String name) {
		this.identifier = identifier;
		this.name = name;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getName() {
		return name;
	}
}
