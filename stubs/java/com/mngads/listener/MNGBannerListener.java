// Stand-in for the MNG ads SDK (com.mngads), which no registry serves: banner load callbacks.
package com.mngads.listener;

import android.view.View;

import com.mngads.util.MNGFrame;

public interface MNGBannerListener {
	void bannerDidLoad(View view, int preferredHeightDP);

	void bannerDidFail(Exception adsException);

	void bannerResize(MNGFrame mngFrame);
}
