/*
 * Hosts an infeed ad in a RelativeLayout and is built like the banner view, but uses the "/infeed"
 * placement and the factory's infeed calls. loadAd asks for a 728x410 frame when Utils.isTablet
 * sees a large or extra-large screen, and a medium rectangle otherwise. The view's visibility is
 * never changed. Results reach infeedDidLoad or infeedDidFail and go to the MNGListener of the
 * latest loadAd.
 */
package com.brimelia.tools.mng;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.mngads.MNGAdsFactory;
import com.mngads.listener.MNGClickListener;
import com.mngads.listener.MNGInfeedListener;
import com.mngads.util.MNGAdSize;
import com.mngads.util.MNGFrame;
import com.mngads.util.MNGPreference;

public class MNGInfeed extends RelativeLayout implements MNGInfeedListener {
	private MNGAdsFactory mngAdsInfeedAdsFactory;
	private MNGPreference mPreferences;
	private MNGListener mListener;
	
	public MNGInfeed(Context context) {
		super(context);
		init(context);
	}
	
	public MNGInfeed(Context context, AttributeSet attrs)	{
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		// Skipped in the layout editor, which leaves the factory null there.
		if (!isInEditMode()) {			
			mngAdsInfeedAdsFactory = new MNGAdsFactory(context);
			mngAdsInfeedAdsFactory.setInfeedListener(this);
			mngAdsInfeedAdsFactory.setPlacementId("/"+MNGManager.get().mngId()+"/infeed");
			mngAdsInfeedAdsFactory.setClickListener(new MNGClickListener() {
				@Override
				public void onAdClicked() {
					Utils.d("MNGInfeed onAdClicked");
					if (mListener != null) {
						mListener.onAdClicked();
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

	public void loadAd(MNGListener listener) {
		mListener = listener;
		if (!MNGManager.get().showAd()) {
			if (mListener != null) {
				mListener.onAdFailed();
			}
			return;
		}
		// When the factory is busy the call only logs, and the listener gets no callback.
		if(!mngAdsInfeedAdsFactory.isBusy()) {
			// This tablet test counts large screens as tablets, while MNGManager.isTablet counts
			// only extra-large ones.
			mngAdsInfeedAdsFactory.loadInfeed((Utils.isTablet(getContext())? new MNGFrame(728, 410): MNGAdSize.MNG_MEDIUM_RECTANGLE) ,mPreferences);
		} else {
			Utils.d("Ads Factory is busy");
		}
	}

	public void destroy() {
		if (mngAdsInfeedAdsFactory != null) {
			mngAdsInfeedAdsFactory.releaseMemory();
		}
	}
	
	/*Infeed Listener Override Methods */
	
	@Override
	public void infeedDidLoad(View view) {
		Utils.d("MNGInfeed infeedDidLoad");
		// The ad view replaces the earlier one, with default layout params.
		removeAllViews();
		addView(view);
		if (mListener != null) {
			mListener.onAdLoaded();
		}
	}
	
	@Override
	public void infeedDidFail(Exception adsException) {
		Utils.d("MNGInfeed infeedDidFail");
		adsException.printStackTrace();
		if (mListener != null) {
			mListener.onAdFailed();
		}
	}
}
