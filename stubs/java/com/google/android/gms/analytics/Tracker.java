// Stand-in for Google Analytics' Tracker (play-services-analytics-impl, which no registry
// serves). Each hit sent is logged and kept with the tracker's id, app version and screen name
// ("&tid", "&av", "&cd"); sentHits() gives a copy in order.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	private static final String TAG = "GoogleAnalytics";

	private final String mTrackingId;
	private final List<Map<String, String>> mSentHits = new ArrayList<Map<String, String>>();
	private String mAppVersion;
	private String mScreenName;

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	public void setAppVersion(String appVersion) {
		mAppVersion = appVersion;
	}

	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("&tid", mTrackingId);
		hit.put("&av", mAppVersion);
		hit.put("&cd", mScreenName);
		mSentHits.add(hit);
		Log.i(TAG, "hit " + hit);
	}

	public synchronized List<Map<String, String>> sentHits() {
		return new ArrayList<Map<String, String>>(mSentHits);
	}
}
