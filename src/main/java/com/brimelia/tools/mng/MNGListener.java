package com.brimelia.tools.mng;

/**
 * Result callbacks that the banner, square and infeed views forward from the ad factory.
 */
public interface MNGListener {

	void onAdLoaded();

	void onAdFailed();

	void onAdClicked();
	
}
