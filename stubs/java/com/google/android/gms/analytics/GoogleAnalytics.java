/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics), which no registry serves: no
 * hit leaves the device; the hits sent are kept in GoogleAnalytics.hits.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoogleAnalytics {

	private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

	public static final List<Map<String, String>> hits = new CopyOnWriteArrayList<Map<String, String>>();

	public static GoogleAnalytics getInstance(Context context) {
		return INSTANCE;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
