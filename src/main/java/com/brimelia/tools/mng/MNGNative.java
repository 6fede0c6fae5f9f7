/*
 * Loads a native ad object for the "/nativead" placement and hands it to the caller through its
 * own MNGNativeListener; the caller draws the ad. The view collapses to zero height on each load
 * and grows back to wrap its content once an object arrives. Like the other views, it builds its
 * factory in init from the MNGManager id and sends clicks to the listener of the latest loadAd.
 */
package com.brimelia.tools.mng;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mngads.MNGAdsFactory;
import com.mngads.MNGNativeObject;
import com.mngads.listener.MNGClickListener;
import com.mngads.util.MNGPreference;

public class MNGNative extends RelativeLayout implements com.mngads.listener.MNGNativeListener {
	private MNGAdsFactory mngAdsNativeAdsFactory;
	private MNGPreference mPreferences;
	private MNGNativeListener mListener;
	
	public MNGNative(Context context) {
		super(context);
		init(context);
	}
	
	public MNGNative(Context context, AttributeSet attrs)	{
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		if (!isInEditMode()) {
			mngAdsNativeAdsFactory = new MNGAdsFactory(context);
			mngAdsNativeAdsFactory.setNativeListener(this);
			mngAdsNativeAdsFactory.setPlacementId("/"+MNGManager.get().mngId()+"/nativead");
			mngAdsNativeAdsFactory.setClickListener(new MNGClickListener() {					
				@Override
				public void onAdClicked() {
					Utils.d("MNGNative onAdClicked");
					if (mListener != null) {
						mListener.onNativeClicked();
					}
				}
			});
		}
	}
	
	public MNGPreference getPreferences() {
		if( mPreferences == null ) {
			mPreferences = new MNGPreference();
		}
		return mPreferences;
	}
	
	public void loadAd() {
		loadAd(null);
	}

	public void loadAd(MNGNativeListener listener) {
		mListener = listener;
		// The view collapses before the checks, so it stays at zero height when ads are off, the
		// factory is busy or loading fails. This needs existing layout params, so the view must
		// already be in a parent.
		hide();
		if (!MNGManager.get().showAd()) {
			if (mListener != null) {
				mListener.onNativeFailed();
			}
			return;
		}
		if(!mngAdsNativeAdsFactory.isBusy()) {
			// mPreferences is passed as it is, so it is null unless getPreferences was called
			// first.
			mngAdsNativeAdsFactory.loadNative(mPreferences);
		} else {
			Utils.d("Ads Factory is busy");
		}
	}
	
	public void destroy() {
		if (mngAdsNativeAdsFactory != null) {
			mngAdsNativeAdsFactory.releaseMemory();
		}
	}
	
	/*Native Listener Override Methods */
	@Override
	public void nativeObjectDidLoad(MNGNativeObject mngNativeObject) {
		Utils.d("MNGNative nativeObjectDidLoad");
		// WRAP_CONTENT lets the view size itself to whatever children the caller adds for the
		// loaded object.
		show();
		if (mListener != null) {
			mListener.onNativeLoaded(mngNativeObject);
		}
	}
	
	private void hide() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.height = 0;
		setLayoutParams(lp);
	}
	
	private void show() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		setLayoutParams(lp);
	}
	
	@Override
	public void nativeObjectDidFail(Exception adsException) {
		Utils.d("MNGNative nativeObjectDidFail");
		adsException.printStackTrace();
		if (mListener != null) {
			mListener.onNativeFailed();
		}
	}
	
	/**
	 * Native-specific callbacks; onNativeLoaded carries the object the caller renders.
	 */
	public interface MNGNativeListener {		
		void onNativeLoaded(MNGNativeObject mngNativeObject);

		void onNativeFailed();
	
		void onNativeClicked();
		
	}
}
