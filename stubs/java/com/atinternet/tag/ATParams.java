// Stand-in for the AT Internet tagging SDK (com.atinternet.tag), which no registry serves. No
// analytics server is reached: each page tag sent is logged and kept in order, and sentPages()
// gives a copy so a run can read which pages were tagged.
package com.atinternet.tag;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ATParams {
	private static final List<String> sSentPages = new ArrayList<String>();

	private String mPage;

	public ATParams() {
	}

	public void setPage(String page) {
		mPage = page;
	}

	public void xt_sendTag() {
		if (mPage == null) {
			Log.w(ATTag.TAG, "xt_sendTag without a page, nothing sent");
			return;
		}
		ATTag tag = ATTag.current();
		if (tag == null) {
			Log.w(ATTag.TAG, "ATTag.init was not called before sending page " + mPage);
		}
		synchronized (ATParams.class) {
			sSentPages.add(mPage);
		}
		Log.i(ATTag.TAG, "page tag sent: " + mPage + (tag != null ? " (site " + tag.mSiteId + ")" : ""));
	}

	/** Page names sent so far, oldest first. */
	public static synchronized List<String> sentPages() {
		return new ArrayList<String>(sSentPages);
	}

	public static synchronized void clearSentPages() {
		sSentPages.clear();
	}
}
