// Stand-in for the MNG ads SDK (com.mngads), which no registry serves. No ad network is reached:
// each load answers on the main thread, either with a plain light placeholder view of the size
// asked for, or with a failure when initialize was never called or no placement id is set.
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

	private static boolean sInitialized;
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
		sInitialized = true;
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
		answer(new Callback() {
			public void loaded() {
				if (mBannerListener != null) {
					mBannerListener.bannerDidLoad(placeholder(frame), frame.getHeight());
				}
			}

			public void failed(Exception e) {
				if (mBannerListener != null) {
					mBannerListener.bannerDidFail(e);
				}
			}
		});
	}

	public void loadInfeed(final MNGFrame frame, MNGPreference preference) {
		answer(new Callback() {
			public void loaded() {
				if (mInfeedListener != null) {
					mInfeedListener.infeedDidLoad(placeholder(frame));
				}
			}

			public void failed(Exception e) {
				if (mInfeedListener != null) {
					mInfeedListener.infeedDidFail(e);
				}
			}
		});
	}

	public void loadNative(MNGPreference preference) {
		answer(new Callback() {
			public void loaded() {
				if (mNativeListener != null) {
					mNativeListener.nativeObjectDidLoad(new MNGNativeObject(mPlacementId));
				}
			}

			public void failed(Exception e) {
				if (mNativeListener != null) {
					mNativeListener.nativeObjectDidFail(e);
				}
			}
		});
	}

	/**
	 * Nothing is put on screen, so the interstitial is reported as gone right after it loaded,
	 * letting a caller that waits for the dismissal carry on.
	 */
	public void loadInterstitial() {
		answer(new Callback() {
			public void loaded() {
				if (mInterstitialListener != null) {
					mInterstitialListener.interstitialDidLoad();
					mInterstitialListener.interstitialDisappear();
				}
			}

			public void failed(Exception e) {
				if (mInterstitialListener != null) {
					mInterstitialListener.interstitialDidFail(e);
				}
			}
		});
	}

	private interface Callback {
		void loaded();

		void failed(Exception e);
	}

	private void answer(final Callback callback) {
		final String placementId = mPlacementId;
		final Exception error;
		if (!sInitialized) {
			error = new IllegalStateException("MNGAdsFactory.initialize was not called");
		} else if (placementId == null || placementId.length() == 0) {
			error = new IllegalArgumentException("No placement id set");
		} else {
			error = null;
		}
		mBusy = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mBusy = false;
				if (error != null) {
					Log.d(TAG, "load failed for " + placementId + ": " + error.getMessage());
					callback.failed(error);
				} else {
					Log.d(TAG, "loaded " + placementId);
					recordLoad(placementId);
					callback.loaded();
				}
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
