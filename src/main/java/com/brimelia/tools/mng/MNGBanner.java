/*
 * Shows a banner ad inside a RelativeLayout. init builds one ad factory per view for the
 * "/<id>/banner" placement, and loadAd asks that factory for a banner whose size depends on
 * MNGManager's tablet flag. The factory then calls bannerDidLoad or bannerDidFail, which swap in
 * the ad view and pass the result to the MNGListener given to the latest loadAd. MNGManager must
 * be initialized before this view is built, and destroy releases the factory.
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

public class MNGBanner extends RelativeLayout implements MNGBannerListener  {
	private MNGAdsFactory mngAdsBannerAdsFactory;
	private MNGPreference mPreferences;
	private MNGListener mListener;
	
	public MNGBanner(Context context) {
		super(context);
		init(context);
	}
	
	public MNGBanner(Context context, AttributeSet attrs)	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context){
		// In the layout editor no factory is made, so loadAd must not run there; only destroy
		// checks the factory for null.
		if (!isInEditMode()) {
			mngAdsBannerAdsFactory = new MNGAdsFactory(context);
			mngAdsBannerAdsFactory.setBannerListener(this);
			mngAdsBannerAdsFactory.setPlacementId("/"+MNGManager.get().mngId()+"/banner");
			mngAdsBannerAdsFactory.setClickListener(new MNGClickListener() {
				@Override
				public void onAdClicked() {
					Utils.d("MNGBanner onAdClicked");
					// The field is read at click time, so the listener from the latest loadAd gets
					// the click.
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
		// The view stays hidden until a request is actually sent. When ads are off or the factory
		// is busy it stays GONE, and in the busy case no listener callback follows.
		setVisibility(View.GONE);
		if (!MNGManager.get().showAd()) {
			if (mListener != null) {
				mListener.onAdFailed();
			}
			return;
		}
		if(!mngAdsBannerAdsFactory.isBusy() ) {
			setVisibility(View.VISIBLE);
			// mPreferences is passed as it is, so it is null unless getPreferences was called
			// earlier.
			mngAdsBannerAdsFactory.loadBanner((MNGManager.get().isTablet()? MNGAdSize.MNG_DYNAMIC_LEADERBOARD: MNGAdSize.MNG_DYNAMIC_BANNER),mPreferences);			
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
		Utils.d("MNGBanner bannerDidLoad");
		
		// The height comes from the ad's preferred dp height, e.g. 50 dp at density 2.0 gives 100
		// px, and the width fills the parent.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,Utils.dpToPx(preferredHeightDP));
		removeAllViews();
		addView(view,lp);
		if (mListener != null) {
			mListener.onAdLoaded();
		}
	}
	
	@Override
	public void bannerDidFail(Exception adsException) {
		Utils.d("MNGBanner bannerDidFail");
		adsException.printStackTrace();
		if (mListener != null) {
			mListener.onAdFailed();
		}
	}
	
	@Override
	public void bannerResize(MNGFrame mngFrame)	{
		Utils.d("MNGBanner mng bannerResize width: " + mngFrame.getWidth() + " height: " + mngFrame.getHeight() );
	}
}
