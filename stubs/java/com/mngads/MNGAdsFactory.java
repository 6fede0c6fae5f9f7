// Stand-in for the MNG ads SDK (com.mngads), which no registry serves. No ad network is reached:
// each load answers on the main thread with a plain light placeholder view of the size asked for.
// Placements that loaded are kept in order (loadedPlacements) so a run can see that a load happened.
package com.mngads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.mngads.listener.MNGBannerListener;
import com.mngads.listener.MNGClickListener;
import com.mngads.listener.MNGInfeedListener;
import com.mngads.listener.MNGInterstitialListener;
import com.mngads.listener.MNGNativeListener;
import com.mngads.util.MNGFrame;
import com.mngads.util.MNGPreference;

import java.util.ArrayList;
import java.util.List;

public class MNGAdsFactory {
	private static final String TAG = "MNGAdsFactory";
	private static final int PLACEHOLDER_COLOR = 0xFFEEEEEE;

	private static final List<String> sLoadedPlacements = new ArrayList<String>();

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mPlacementId;
	private boolean mBusy;
	private MNGBannerListener mBannerListener;
	private MNGInfeedListener mInfeedListener;
	private MNGNativeListener mNativeListener;
	private MNGInterstitialListener mInterstitialListener;
	private MNGClickListener mClickListener;

	public static void initialize(Context context, String appId) {
		Log.d(TAG, "initialize " + appId);
	}

	/** Placement ids of the loads that succeeded, oldest first. */
	public static synchronized List<String> loadedPlacements() {
		return new ArrayList<String>(sLoadedPlacements);
	}

	public static synchronized void clearLoadedPlacements() {
		sLoadedPlacements.clear();
	}

	private static synchronized void recordLoad(String placementId) {
		sLoadedPlacements.add(placementId);
	}

	public MNGAdsFactory(Context context) {
		mContext = context;
	}

	public void setBannerListener(MNGBannerListener listener) {
		mBannerListener = listener;
	}

	public void setInfeedListener(MNGInfeedListener listener) {
		mInfeedListener = listener;
	}

	public void setNativeListener(MNGNativeListener listener) {
		mNativeListener = listener;
	}

	public void setInterstitialListener(MNGInterstitialListener listener) {
		mInterstitialListener = listener;
	}

	public void setClickListener(MNGClickListener listener) {
		mClickListener = listener;
	}

	public void setPlacementId(String placementId) {
		mPlacementId = placementId;
	}

	/** True from a load call until its answer has been delivered. */
	public boolean isBusy() {
		return mBusy;
	}

	/** Drops any answer still pending. */
	public void releaseMemory() {
		mHandler.removeCallbacksAndMessages(null);
		mBusy = false;
	}

	public void loadBanner(final MNGFrame frame, MNGPreference preference) {
		answer(new Runnable() {
			public void run() {
				if (mBannerListener != null) {
					mBannerListener.bannerDidLoad(placeholder(frame), frame.getHeight());
				}
			}
		});
	}

	public void loadInfeed(final MNGFrame frame, MNGPreference preference) {
		answer(new Runnable() {
			public void run() {
				if (mInfeedListener != null) {
					mInfeedListener.infeedDidLoad(placeholder(frame));
				}
			}
		});
	}

	public void loadNative(MNGPreference preference) {
		answer(new Runnable() {
			public void run() {
				if (mNativeListener != null) {
					mNativeListener.nativeObjectDidLoad(new MNGNativeObject());
				}
			}
		});
	}

	/**
	 * Nothing is put on screen, so the interstitial is reported as gone right after it loaded,
	 * letting a caller that waits for the dismissal carry on.
	 */
	public void loadInterstitial() {
		answer(new Runnable() {
			public void run() {
				if (mInterstitialListener != null) {
					mInterstitialListener.interstitialDidLoad();
					mInterstitialListener.interstitialDisappear();
				}
			}
		});
	}

	private void answer(final Runnable load) {
		final String placementId = mPlacementId;
		mBusy = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mBusy = false;
				Log.d(TAG, "loaded " + placementId);
				recordLoad(placementId);
				load.run();
			}
		});
	}

	/** A light block of the frame's size in dp; a click on it goes to the click listener. */
	private View placeholder(MNGFrame frame) {
		float density = mContext.getResources().getDisplayMetrics().density;
		int width = Math.round(frame.getWidth() * density);
		int height = Math.round(frame.getHeight() * density);
		View view = new View(mContext);
		view.setBackgroundColor(PLACEHOLDER_COLOR);
		view.setMinimumWidth(width);
		view.setMinimumHeight(height);
		view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					mClickListener.onAdClicked();
				}
			}
		});
		return view;
	}
}
