/*
 * Follows the same flow as the banner view, but always requests a medium rectangle for the
 * "/square" placement. loadAd hides the view and shows it only when a request is actually sent.
 * bannerDidLoad swaps in the new ad view and bannerDidFail reports failure, each to the
 * MNGListener of the latest loadAd. The factory is made in init, outside the layout editor, and
 * released by destroy.
 */
package com.brimelia.tools.mng;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.mngads.MNGAdsFactory;
import com.mngads.listener.MNGBannerListener;
import com.mngads.listener.MNGClickListener;
import com.mngads.util.MNGAdSize;
import com.mngads.util.MNGFrame;
import com.mngads.util.MNGPreference;

public class MNGSquare extends RelativeLayout implements MNGBannerListener {
	private MNGAdsFactory mngAdsBannerAdsFactory;
	private MNGPreference mPreferences;
	private MNGListener mListener;
	
	public MNGSquare(Context context) {
		super(context);
		init(context);
	}
	
	public MNGSquare(Context context, AttributeSet attrs)	{
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		if (!isInEditMode()) {
			mngAdsBannerAdsFactory = new MNGAdsFactory(context);
			mngAdsBannerAdsFactory.setBannerListener(this);
			mngAdsBannerAdsFactory.setPlacementId("/"+MNGManager.get().mngId()+"/square");
			mngAdsBannerAdsFactory.setClickListener(new MNGClickListener() {
				@Override
				public void onAdClicked() {
					Utils.d("MNGSquare onAdClicked");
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

	public void loadAd(MNGListener adListener) {
		mListener = adListener;
		// The view stays GONE when ads are off or the factory is busy, and only the ads-off case
		// notifies the listener.
		setVisibility(View.GONE);
		if (!MNGManager.get().showAd()) {
			if (mListener != null) {
				mListener.onAdFailed();
			}
			return;
		}
		if(!mngAdsBannerAdsFactory.isBusy() ) {
			setVisibility(View.VISIBLE);
			mngAdsBannerAdsFactory.loadBanner(MNGAdSize.MNG_MEDIUM_RECTANGLE,mPreferences);
		} else {
			Utils.d("Ads Factory is busy");
		}
	}

	public void destroy() {
		if (mngAdsBannerAdsFactory != null) {
			mngAdsBannerAdsFactory.releaseMemory();
		}
	}
	
	/*Banner Listener Override Methods */
	@Override
	public void bannerDidLoad(View view, int preferredHeightDP)	{
		Utils.d("MNGSquare bannerDidLoad");
		// preferredHeightDP is not used. The view replaces the earlier ad, with default layout params.
		removeAllViews();
		addView(view);
		if (mListener != null) {
			mListener.onAdLoaded();
		}
	}
	
	@Override
	public void bannerDidFail(Exception adsException) {
		Utils.d("MNGSquare bannerDidFail");
		adsException.printStackTrace();
		if (mListener != null) {
			mListener.onAdFailed();
		}
	}
	
	@Override
	public void bannerResize(MNGFrame mngFrame)	{
		// This only logs; the view's size is left unchanged.
		Utils.d("MNGSquare mng bannerResize width: " + mngFrame.getWidth() + " height: " + mngFrame.getHeight() );
	}
}
