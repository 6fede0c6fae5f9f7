// Stand-in for LiveRail's VPAID ad view (com.liverail.library.AdView), whose SDK no registry serves.
// No ad server is reached and no video plays: initAd answers on the main thread with AdLoaded, or
// with AdError when no publisher id (LR_PUBLISHER_ID) is given; startAd shows a plain dark block
// with the skin message (LR_LAYOUT_SKIN_MESSAGE), reports AdImpression and, after AD_DURATION_MS of
// play (pauseAd holds the clock, resumeAd goes on), AdVideoComplete then AdStopped. stopAd ends the
// ad at once with AdStopped alone. With setDebug(true) each event is logged.
package com.liverail.library;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.liverail.library.events.VPAIDEvent;
import com.liverail.library.events.VPAIDEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdView extends TextView {
	private static final String TAG = "LiveRailAdView";
	public static final long AD_DURATION_MS = 3000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<String, List<VPAIDEventListener>> mListeners = new HashMap<String, List<VPAIDEventListener>>();
	private boolean mDebug;
	private boolean mLoaded;
	private boolean mStopped;
	private long mRemaining = AD_DURATION_MS;
	private long mPlayingSince = -1;

	private final Runnable mComplete = new Runnable() {
		@Override
		public void run() {
			mPlayingSince = -1;
			mRemaining = 0;
			fire("AdVideoComplete");
			stopAd();
		}
	};

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
	}

	public void setDebug(boolean debug) {
		mDebug = debug;
	}

	public void addEventListener(String type, VPAIDEventListener listener) {
		List<VPAIDEventListener> listeners = mListeners.get(type);
		if (listeners == null) {
			listeners = new ArrayList<VPAIDEventListener>();
			mListeners.put(type, listeners);
		}
		listeners.add(listener);
	}

	public void initAd(final Map<String, String> params) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				String publisher = params.get("LR_PUBLISHER_ID");
				if (publisher == null || publisher.length() == 0) {
					mStopped = true;
					fire("AdError");
				} else if (!mStopped) {
					mLoaded = true;
					setText(params.get("LR_LAYOUT_SKIN_MESSAGE"));
					fire("AdLoaded");
				}
			}
		});
	}

	public void startAd() {
		if (mLoaded && !mStopped && mPlayingSince < 0) {
			fire("AdImpression");
			play();
		}
	}

	public void pauseAd() {
		if (mPlayingSince >= 0) {
			mHandler.removeCallbacks(mComplete);
			mRemaining -= SystemClock.uptimeMillis() - mPlayingSince;
			mPlayingSince = -1;
		}
	}

	public void resumeAd() {
		if (mLoaded && !mStopped && mPlayingSince < 0 && mRemaining > 0) {
			play();
		}
	}

	public void stopAd() {
		if (!mStopped) {
			mStopped = true;
			mHandler.removeCallbacks(mComplete);
			mPlayingSince = -1;
			fire("AdStopped");
		}
	}

	private void play() {
		mPlayingSince = SystemClock.uptimeMillis();
		mHandler.postDelayed(mComplete, mRemaining);
	}

	private void fire(String type) {
		if (mDebug)
			Log.d(TAG, type);
		List<VPAIDEventListener> listeners = mListeners.get(type);
		if (listeners != null) {
			VPAIDEvent event = new VPAIDEvent(type);
			for (VPAIDEventListener listener : new ArrayList<VPAIDEventListener>(listeners)) {
				listener.onEvent(event);
			}
		}
	}
}
