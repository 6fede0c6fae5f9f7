/*
 * Process-wide holder of the ad account id, a tablet flag and an on/off switch for ads; every ad
 * class here reads them through get().
 */
package com.brimelia.tools.mng;

import android.content.Context;
import android.content.res.Configuration;

import com.mngads.MNGAdsFactory;

public class MNGManager {
	private boolean mIsTablet;	
	private String mMNGId;
	private boolean mShowAd = true;
	
	private static MNGManager mInstance;
	
	public static void initialize(Context context, String mngId) {
		// Calling initialize again replaces the instance, which also resets the ad switch to true.
		mInstance = new MNGManager(context, mngId);
		MNGAdsFactory.initialize(context, mngId);
	}
	
	public static MNGManager get() {
		if (mInstance == null) {
			// This only logs; before initialize it still returns null.
			Utils.e("You must initialize MNGManager before use it!");
		}
		return mInstance;
	}
	
	private MNGManager(Context context, String mngId) {
		Configuration config = context.getResources().getConfiguration();
		// Only extra-large screens count as tablets here.
		mIsTablet = ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		mMNGId = mngId;
	}
	
	/**
	 * User can control if ads should be shown
	 * set to false if you want to hide ads
	 */
	public void showAd(boolean showAd) {
		mShowAd = showAd;
	}
	
	boolean showAd() {
		return mShowAd;
	}
	
	boolean isTablet() {
		return mIsTablet;
	}
	
	String mngId() {
		return mMNGId;
	}
	
}
