// Stand-in for the AT Internet tagging SDK (com.atinternet.tag), which no registry serves. No
// analytics server is reached: init only records the site settings that ATParams.xt_sendTag logs.
package com.atinternet.tag;

import android.content.Context;
import android.util.Log;

public class ATTag {
	static final String TAG = "ATTag";

	private static ATTag sInstance;

	final String mSiteId;

	private ATTag(String siteId) {
		mSiteId = siteId;
	}

	public static synchronized ATTag init(Context context, String log, String siteId, String subdomain) {
		sInstance = new ATTag(siteId);
		Log.i(TAG, "init log=" + log + " site=" + siteId + " subdomain=" + subdomain);
		return sInstance;
	}

	static synchronized ATTag current() {
		return sInstance;
	}
}
