// Stand-in for Google Analytics' GoogleAnalytics (play-services-analytics-impl, which no registry
// serves). No analytics server is reached: it hands out Trackers that keep the hits sent to them,
// and keeps each Tracker it made so a run can read them (getTracker).
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {
	private static GoogleAnalytics sInstance;

	private final Map<String, Tracker> mTrackers = new HashMap<String, Tracker>();

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleAnalytics();
		}
		return sInstance;
	}

	public synchronized Tracker newTracker(String trackingId) {
		Tracker tracker = new Tracker(trackingId);
		mTrackers.put(trackingId, tracker);
		return tracker;
	}

	/** The last Tracker made for the id, or null. */
	public synchronized Tracker getTracker(String trackingId) {
		return mTrackers.get(trackingId);
	}
}
