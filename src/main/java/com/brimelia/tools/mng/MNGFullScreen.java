/*
 * Loads interstitial and overlay ads through one shared instance; the two differ only in the
 * placement suffix passed to loadAd. Each load releases the previous factory and builds a fresh
 * one, so only the latest request and the latest listener stay live. The factory reports through
 * three interstitial callbacks, and onFullScreenDone means the caller can carry on, whether ads
 * are off, the factory is busy, loading failed or the ad was closed.
 */
package com.brimelia.tools.mng;

import android.content.Context;

import com.mngads.MNGAdsFactory;
import com.mngads.listener.MNGClickListener;
import com.mngads.listener.MNGInterstitialListener;
import com.mngads.util.MNGPreference;

/**
 * WARNING: Do not forget to call destroy at onDestroy method of your Activity!
 *
 */
public class MNGFullScreen implements MNGInterstitialListener {
	private MNGAdsFactory mInterstitialAdFactory;
	private MNGAdsFactory mOverlayAdFactory;
	private MNGPreference mPreferences;
	/**
	 * Created on the first getInstance call, then shared by every caller along with its listener.
	 */
	private static MNGFullScreen mInstance = null;
	private MNGFullScreenListener mListener;

	public static MNGFullScreen getInstance(){
		if(mInstance==null){
			mInstance = new MNGFullScreen();			
		}
		return mInstance;
	}
	
	public void destroy() {
		if (mInterstitialAdFactory != null) {
			mInterstitialAdFactory.releaseMemory();
		}
		mInterstitialAdFactory = null;
		if (mOverlayAdFactory != null) {
			mOverlayAdFactory.releaseMemory();
		}
		mOverlayAdFactory = null;
	}
	
	public MNGPreference getPreferences() {
		if( mPreferences == null ) {
			mPreferences = new MNGPreference();
		}
		return mPreferences;
	}
	

	/** Interstitial Ads
	 */
	public void loadInterstitialAd(Context context) {
		loadInterstitialAd(context, null);
	}

	public void loadInterstitialAd(Context context, MNGFullScreenListener adListener) {
		loadAd(context, adListener, "/interstitial");
	}

	/** Overlay Ads
	 */
	public void loadOverlayAd(Context context) {
		loadOverlayAd(context, null);
	}

	/** Overlay Ads
	 */
	public void loadOverlayAd(Context context, MNGFullScreenListener adListener) {
		loadAd(context, adListener, "/interstitialOverlay");
	}
	
	private void loadAd(Context context, MNGFullScreenListener adListener, String type) {
		// This replaces any earlier listener, so callbacks still pending from an earlier load
		// arrive here.
		mListener = adListener;
		if (!MNGManager.get().showAd()) {
			if (mListener != null) {
				mListener.onFullScreenDone();
			}
			return;
		}
		// The earlier factory is released before a new one is built, so a new load drops any ad
		// that was still loading or waiting.
		if (mOverlayAdFactory != null) {
			mOverlayAdFactory.releaseMemory();
		}
		mOverlayAdFactory = null;
		mOverlayAdFactory = new MNGAdsFactory(context);
		mOverlayAdFactory.setInterstitialListener(this);
		mOverlayAdFactory.setPlacementId("/"+MNGManager.get().mngId()+type);
		mOverlayAdFactory.setClickListener(new MNGClickListener() {
			@Override
			public void onAdClicked() {
				Utils.d("MNGFullScreen onAdClicked");
				// The field is read at click time, so the listener of the latest load receives the
				// click.
				if (mListener != null) {
					mListener.onFullScreenClicked();
				}
			}
		});
		// When the factory is busy, onFullScreenDone is sent right away, whereas the ad views only
		// log.
		if (!mOverlayAdFactory.isBusy() ) {
			mOverlayAdFactory.loadInterstitial();
		} else {
			Utils.d("Ads Factory is busy");
			if (mListener != null) {
				mListener.onFullScreenDone();
			}
		}
	}
	
	/*Interstitial Listener Override Methods */
	@Override
	public void interstitialDidLoad() {
		Utils.d("MNGFullScreen interstitialDidLoad");
		if (mListener != null) {
			mListener.onFullScreenLoaded();
		}
	}
	
	@Override
	public void interstitialDidFail(Exception adsException)	{
		Utils.d("MNGFullScreen interstitialDidFail");
		adsException.printStackTrace();
		if (mListener != null) {
			mListener.onFullScreenDone();
		}
	}

	@Override
	public void interstitialDisappear() {
		Utils.d("MNGFullScreen interstitialDisappear");
		// A closed ad ends the flow the same way a failure does.
		if (mListener != null) {
			mListener.onFullScreenDone();
		}
	}
	
	public interface MNGFullScreenListener {
		void onFullScreenLoaded();
		void onFullScreenDone();
		void onFullScreenClicked();
	}
	
}
