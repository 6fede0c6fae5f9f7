// Stand-in for the MNG ads SDK (com.mngads), which no registry serves: interstitial callbacks.
package com.mngads.listener;

public interface MNGInterstitialListener {
	void interstitialDidLoad();

	void interstitialDidFail(Exception adsException);

	void interstitialDisappear();
}
