/*
 * Drives the ad views and MNGFullScreen, and records each listener callback as a string in heard.
 * A test can then check both which placements MNGAdsFactory was asked to load and the order in
 * which the callbacks came. Callbacks that are posted to the main looper run only when idle() is
 * called. clearLoads empties the factory's record of placements before each test, while heard
 * starts empty because JUnit makes a new instance for each test.
 */
package com.brimelia.tools.mng;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mngads.MNGAdsFactory;
import com.mngads.MNGNativeObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The banner, square, infeed, native and full-screen ads through the MNG stand-in; the app
 * (conf.App) initialises MNGManager.
 */
@RunWith(RobolectricTestRunner.class)
public class MNGTest
{
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Callback names in the order they arrive, shared by all three listeners.
	 */
	private final List<String> heard = new ArrayList<String>();
	private final MNGListener adListener = new MNGListener()
	{
		public void onAdLoaded()
		{
			heard.add("loaded");
		}

		public void onAdFailed()
		{
			heard.add("failed");
		}

		public void onAdClicked()
		{
			heard.add("clicked");
		}
	};
	private final MNGNative.MNGNativeListener nativeListener = new MNGNative.MNGNativeListener()
	{
		public void onNativeLoaded(MNGNativeObject mngNativeObject)
		{
			heard.add("native loaded");
		}

		public void onNativeFailed()
		{
			heard.add("native failed");
		}

		// Clicks on native ads are not recorded.
		public void onNativeClicked()
		{
		}
	};
	private final MNGFullScreen.MNGFullScreenListener fullScreenListener = new MNGFullScreen.MNGFullScreenListener()
	{
		public void onFullScreenLoaded()
		{
			heard.add("full screen loaded");
		}

		public void onFullScreenDone()
		{
			heard.add("full screen done");
		}

		public void onFullScreenClicked()
		{
		}
	};

	@Before
	public void clearLoads()
	{
		// The record is reached through a static call, so without this it would keep the loads of
		// earlier tests.
		MNGAdsFactory.clearLoadedPlacements();
	}

	@Test
	public void infeedNativeAndFullScreenAdsLoadAndTellTheirListeners()
	{
		MNGInfeed infeed = new MNGInfeed(ctx);
		infeed.loadAd(adListener);
		MNGNative nativeAd = inParent(new MNGNative(ctx));
		nativeAd.loadAd(nativeListener);
		// A native ad that has not loaded yet has height 0 and takes no room; once it has loaded,
		// its height is WRAP_CONTENT.
		assertEquals(0, nativeAd.getLayoutParams().height);
		MNGFullScreen.getInstance().loadInterstitialAd(ctx, fullScreenListener);
		// Runs the interstitial's posted callbacks before the overlay is asked for, so each loaded
		// and done pair comes together in heard.
		idle();
		MNGFullScreen.getInstance().loadOverlayAd(ctx, fullScreenListener);
		idle();

		// One placement for each load, in the order of the calls.
		assertEquals(Arrays.asList("/YOUR_MNG_APP_ID/infeed", "/YOUR_MNG_APP_ID/nativead",
				"/YOUR_MNG_APP_ID/interstitial", "/YOUR_MNG_APP_ID/interstitialOverlay"), MNGAdsFactory.loadedPlacements());
		assertEquals(Arrays.asList("loaded", "native loaded", "full screen loaded", "full screen done",
				"full screen loaded", "full screen done"), heard);
		// The infeed holds the ad view it loaded as its one child.
		assertEquals(1, infeed.getChildCount());
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, nativeAd.getLayoutParams().height);

		// A click on that child reaches adListener as clicked.
		infeed.getChildAt(0).performClick();
		assertEquals("clicked", heard.get(heard.size() - 1));
	}

	@Test
	public void withAdsOffOrABusyFactoryNothingLoads()
	{
		MNGInfeed infeed = new MNGInfeed(ctx);
		infeed.loadAd(adListener);
		// Two loads before idle give a single loaded: the second finds the factory busy and is
		// dropped without any callback.
		infeed.loadAd(adListener);
		idle();
		assertEquals(Arrays.asList("loaded"), heard);

		heard.clear();
		// With ads off, each kind fails through its own listener, and the full screen sends done
		// without loaded. No new placement is requested, and the infeed keeps the ad it already
		// had.
		MNGManager.get().showAd(false);
		infeed.loadAd(adListener);
		inParent(new MNGNative(ctx)).loadAd(nativeListener);
		MNGFullScreen.getInstance().loadInterstitialAd(ctx, fullScreenListener);
		idle();
		assertEquals(Arrays.asList("failed", "native failed", "full screen done"), heard);
		assertEquals(1, MNGAdsFactory.loadedPlacements().size());
		assertEquals(1, infeed.getChildCount());
	}

	@Test
	public void aSecondLoadReplacesTheAd()
	{
		MNGBanner banner = new MNGBanner(ctx);
		MNGSquare square = new MNGSquare(ctx);
		MNGInfeed infeed = new MNGInfeed(ctx);
		// Two rounds of three loads give six loaded callbacks, yet each view still has one child,
		// so a new ad replaces the old one instead of being added next to it.
		for (int i = 0; i < 2; i++)
		{
			banner.loadAd(adListener);
			square.loadAd(adListener);
			infeed.loadAd(adListener);
			idle();
		}
		assertEquals(6, heard.size());
		assertEquals(1, banner.getChildCount());
		assertEquals(1, square.getChildCount());
		assertEquals(1, infeed.getChildCount());
	}

	/**
	 * Gives the view a parent, which supplies the default layout params that the native height
	 * checks read.
	 */
	private <V extends ViewGroup> V inParent(V view)
	{
		new FrameLayout(ctx).addView(view);
		return view;
	}

	/**
	 * Runs everything queued on the paused main looper, where the load callbacks are posted.
	 */
	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}
}
