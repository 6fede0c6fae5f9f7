/*
 * Shows an ad campaign as a WebView inside a host ViewGroup and exposes this object to the page's
 * JavaScript under the name "AdsViewClass". start() loads the popup page at the campaign's popup
 * position. The page then calls closePopup() to swap in the content page at the content position,
 * or closeAds() or openInBrowser() to remove the ad and report the exit to the manager. Bridge
 * methods called from JavaScript answer through Sync2AdBridge callbacks sent by sendJSCommand, and
 * most of them are posted to the UI thread of the weakly held Activity. Position and size are kept
 * as strings, in pixels or as percentages of the parent, and updateWebviewLayout resolves them
 * again after resize() or a configuration change.
 */
package com.fennelor.sync2ad;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.amazonaws.util.json.JsonUtils;
import com.fennelor.sync2ad.logger.Sync2AdLogger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class AdsView {

	private static final String TAG = AdsView.class.getCanonicalName();
	/**
	 * The one live page. Each popup or content start replaces it, and every sendJSCommand call
	 * targets it.
	 */
	private WebView mWebView;
	/**
	 * Modal browser created by the first openInInternalBrowser call and reused by later calls.
	 */
	private AdsModalWebview mBrowser;
	private AdsCampaign mAds;
	boolean mFirstLoad;
	private Context mContext;
	/**
	 * Held weakly so the view does not keep the Activity alive. Bridge methods that use it mostly
	 * check it for null and then do nothing if it is gone.
	 */
	private WeakReference<Activity> mActivityRef;
	private AdsManager mManager;
	private ViewGroup mParent;
	private String mTrigger;
	private String mPushType;
	private String mSurfaceSource;
	/**
	 * Current geometry as strings, either a pixel count such as "120" or a percentage such as
	 * "50%". getDimX and getDimY resolve them against the parent's size.
	 */
	private String mCurrentX;
	private String mCurrentY;
	private String mCurrentW;
	private String mCurrentH;

	private ViewGroup.LayoutParams mCurrentLayout;
	/**
	 * When true, handleConfigurationChanges returns at once and the layout stays as it is.
	 */
	private boolean mLockOrientation;

	/**
	 * Available size in pixels, read from the parent by updateDimensions. Every percentage
	 * dimension is computed against it.
	 */
	private int mDeviceWidth;
	private int mDeviceHeight;
	private LocationManager mLocManager;
	private LocationListener mLocListener;

	/**
	 * Reads the parent's size at once, so the parent should already be laid out. An unmeasured
	 * parent gives zero width and height, and every percentage then resolves to 0. A null campaign
	 * leaves the trigger and push type empty.
	 */
	public AdsView(AdsManager manager, AdsCampaign adsCampaign, Activity act,
			ViewGroup parent, boolean lockOrientation, String surfaceSource) {
		this.mAds = adsCampaign;
		this.mFirstLoad = true;
		this.mContext = act.getApplicationContext();
		this.mActivityRef = new WeakReference<Activity>(act);
		this.mManager = manager;
		this.mParent = parent;
		this.mBrowser = null;
		this.mLockOrientation = lockOrientation;
		this.mSurfaceSource = surfaceSource;

		this.mPushType = adsCampaign != null ? adsCampaign.pushType : "";
		this.mTrigger = adsCampaign != null ? adsCampaign.trigMode : "";

		updateDimensions();
	}

	public void start() {
		startPopup();
	}


	/**
	 * Loads the popup page, sizes and places it from the campaign's popup positions, adds it to
	 * the parent and only then tells the manager through onAdsPopupEnter.
	 */
	private void startPopup() {
		String track= "0";
		if (mManager.mLastTrack!=null) {
			track=mManager.mLastTrack.trackId+"-"+mManager.mLastTrack.trackName;
		}

		URL url = mAds.getContentStorageUrl();
		String finalString = url.toString();
		// The random r value makes each URL different. online is the current connectivity.
		// campaign, track and app are URL-encoded "id-name" pairs, and track is "0" when there is
		// no last track. Trigger, push type, surface source and advertising id are appended
		// without encoding.
		finalString=finalString+"?r="+Math.random()+"&online="+isConnected()+"&campaign="+Uri.encode(mAds.getCampaignId()+"-"+mAds.campaingName)+"&track="+Uri.encode(track)+"&app="+Uri.encode(mManager.getAppId()+"-"+mManager.mSettingsManager.getAppName())+"&trigger="+mTrigger+"&pushtype="+mPushType+"&surfsrc="+mSurfaceSource+"&ismobile=true&idfa="+mManager.mAdvertisingID; 
		mWebView = getNewWebView();
		mWebView.loadUrl(finalString);

		AdsPositions popupPosition = mAds.getPopupPositions();
		mCurrentX = popupPosition.getX();
		mCurrentY = popupPosition.getY();
		mCurrentW = popupPosition.getW();
		mCurrentH = popupPosition.getH();
		
		// A FrameLayout parent needs its own params type to carry gravity, and TOP gravity counts
		// the top margin from the parent's top. Other parents get plain margin params.
		// updateWebviewLayout casts to MarginLayoutParams, so both branches must stay
		// margin-based.
		if (mParent instanceof FrameLayout) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					getDimX(mCurrentW), getDimY(mCurrentH));
			lp.gravity = Gravity.TOP;
			lp.leftMargin = getDimX(mCurrentX);
			lp.topMargin = getDimY(mCurrentY);
			mCurrentLayout = lp;
		} else {
			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
					getDimX(mCurrentW), getDimY(mCurrentH));
			lp.leftMargin = getDimX(mCurrentX);
			lp.topMargin = getDimY(mCurrentY);
			mCurrentLayout = lp;
		}

		mWebView.setLayoutParams(mCurrentLayout);

		mParent.addView(mWebView);
		mManager.onAdsPopupEnter(mAds, this);
	}


	/**
	 * A network that is still connecting counts as online. No active network gives false.
	 */
	private boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo infos = cm.getActiveNetworkInfo();
		return (infos != null && (infos.isConnected() || infos
				.isConnectedOrConnecting()));
	}

	/**
	 * Same flow as startPopup for the content page: the storage URL with "popup.html" replaced by
	 * "index.html" (a URL without that name loads unchanged), the content positions, and
	 * onAdsContentEnter.
	 */
	private void startContent() {
		URL url = mAds.getContentStorageUrl();
		String finalString = url.toString().replace("popup.html","index.html");
		String track= "0";
		if (mManager.mLastTrack!=null) {
			track=mManager.mLastTrack.trackId+"-"+mManager.mLastTrack.trackName;
		}
		finalString=finalString+"?r="+Math.random()+"&online="+isConnected()+"&campaign="+Uri.encode(mAds.getCampaignId()+"-"+mAds.campaingName)+"&track="+Uri.encode(track)+"&app="+Uri.encode(mManager.getAppId()+"-"+mManager.mSettingsManager.getAppName())+"&trigger="+mTrigger+"&pushtype="+mPushType+"&surfsrc="+mSurfaceSource+"&ismobile=true&idfa="+mManager.mAdvertisingID;  
		mWebView = getNewWebView();
		mWebView.loadUrl(finalString);

		AdsPositions contentPositions = mAds.getContentPositions();
		mCurrentX = contentPositions.getX();
		mCurrentY = contentPositions.getY();
		mCurrentW = contentPositions.getW();
		mCurrentH = contentPositions.getH();

		if (mParent instanceof FrameLayout) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					getDimX(mCurrentW), getDimY(mCurrentH));
			lp.gravity = Gravity.TOP;
			lp.leftMargin = getDimX(mCurrentX);
			lp.topMargin = getDimY(mCurrentY);
			mCurrentLayout = lp;
		} else {
			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
					getDimX(mCurrentW), getDimY(mCurrentH));
			lp.leftMargin = getDimX(mCurrentX);
			lp.topMargin = getDimY(mCurrentY);
			mCurrentLayout = lp;
		}
		mWebView.setLayoutParams(mCurrentLayout);

		mParent.addView(mWebView);
		mManager.onAdsContentEnter(mAds, this);
	}

	/**
	 * Ties page load failures and navigation back to the owning AdsView.
	 */
	private class AdsViewClient extends WebViewClient {

		protected AdsView mAv;

		protected AdsViewClient(AdsView av) {
			super();
			mAv = av;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		/**
		 * Any load error closes the whole ad with a null exit URL.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG,
					"error in ads view content : close ads");
			Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG,"errorCode : "+errorCode+"; description : "+description+"; failingUrl : "+failingUrl);
			mAv.closeAds(null);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean ret = false;
			if (!url.startsWith("http:") && !url.startsWith("https:")
					&& !url.startsWith("file:")) {
				mAv.closeAds(null);
				openApp(url);
				ret = true;
			} else if (!url.startsWith("file:")) {
				// Only the campaign's own pages reach the native bridge.
				view.removeJavascriptInterface("AdsViewClass");
			}
			return ret;
		}

	}

	/**
	 * Returns null when the Activity is gone. overScrollBy returning false stops over-scroll, and
	 * the transparent background lets the host show through.
	 */
	@SuppressLint("AddJavascriptInterface")
	private WebView getNewWebView() {
		Activity act = mActivityRef.get();
		WebView ret = null;
		if (act != null) {
			ret = new WebView(act) {
				@Override
				public boolean overScrollBy(int deltaX, int deltaY,
						int scrollX, int scrollY, int scrollRangeX,
						int scrollRangeY, int maxOverScrollX,
						int maxOverScrollY, boolean isTouchEvent) {
					return false;
				}
			};

			ret.getSettings().setJavaScriptEnabled(true);
			ret.getSettings().setDomStorageEnabled(true);
			ret.getSettings().setLightTouchEnabled(false);
			ret.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			ret.getSettings().setSupportZoom(false);
			ret.getSettings().setBuiltInZoomControls(false);
			ret.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
			// Every @JavascriptInterface method below becomes callable from the page. These calls
			// arrive on a WebView background thread, which is why most of them post to the UI
			// thread.
			ret.addJavascriptInterface(this, "AdsViewClass");
			ret.setHorizontalScrollBarEnabled(false);
			ret.setVerticalScrollBarEnabled(false);
			ret.setBackgroundColor(0x00000000);

			// These settings need an API level strictly above Jelly Bean.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
				WebSettings ws = ret.getSettings();
				ws.setMediaPlaybackRequiresUserGesture(false);
				ws.setAllowUniversalAccessFromFileURLs(false);
			}

			ret.getSettings().setGeolocationEnabled(true);
			
			ret.setWebViewClient(new AdsViewClient(this));
			// Sends page console messages to logcat. Returning true stops the WebView from logging
			// them again.
			ret.setWebChromeClient(new WebChromeClient() {

				   @Override
				   @SuppressLint("LongLogTag")
				   public boolean onConsoleMessage(ConsoleMessage cm) {
				      Log.d(TAG, cm.message() + " -- From line "
				                           + cm.lineNumber() + " of "
				                           + cm.sourceId() );
				      return true;
				   }	
			});
			
		}
		return ret;
	}

	/**
	 * Needs openInInternalBrowser to have run first, because mBrowser starts as null.
	 */
	public void closeModalWebview() {
		Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "Close the modal s2a_webview");
		mBrowser.close();
	}

	/**
	 * Calls preventAppGoesInBackground(false), then tears down on the UI thread. The WebViewClient
	 * is removed first so the teardown cannot call onReceivedError and so closeAds again. exit()
	 * detaches the view before the manager is told. A null or malformed url makes the URL
	 * constructor throw MalformedURLException, so the exit is reported with a null URL and the
	 * error is logged. Nothing happens if no page exists.
	 */
	@JavascriptInterface
	public void closeAds(String url) {
		mManager.preventAppGoesInBackground(false);
		Activity act = mActivityRef.get();

		if (act != null) {
			act.runOnUiThread(new Runnable() {

				AdsView adsView = AdsView.this;

				@Override
				public void run() {
					if (adsView.mWebView != null) {
						Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "closeContent");
						String jsCommand="Sync2AdBridge.clean(window);";

						adsView.mWebView.setWebViewClient(null);
						adsView.mWebView.loadUrl("javascript:" + jsCommand);

						exit();
						try {
							mManager.onAdsExit(mAds, new URL(url));
						} catch (MalformedURLException e) {
							mManager.onAdsExit(mAds,null);
							Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e.getMessage());
						}
					}
				}
			});
		}
	}

	/**
	 * On the UI thread, frees the popup page and starts the content page in its place.
	 */
	@JavascriptInterface
	public void closePopup() {
		Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, "closePopup");

		Activity act = mActivityRef.get();
		if (act != null) {
			act.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					freeWebview();
					startContent();
				}
			});

		}
	}

	@JavascriptInterface
	public void openInBrowser(String url) {
		Activity act = mActivityRef.get();
		if (act != null) {
			
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					closeAds(null);
				}
			});
			
			if (url != null){
				String correctUrl;
				if (!(url.startsWith("http://")) && !(url.startsWith("https://"))) {
					correctUrl = "http://" + url;
				}
				else {
					correctUrl = url;
				}
				act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(correctUrl)));
			}
		}
	}

	/**
	 * Either path also stops ad detection so that it restarts on resume.
	 */
	@JavascriptInterface
	public void openInInternalBrowser(String url) {
		Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "openInInternalBrowser, url : "+ url);

		if (mBrowser == null) {
			mBrowser = new AdsModalWebview(this, mParent, url, true, true, true,
					true, true);
		} else {
			mBrowser.open(url);
		}

		mManager.stopAdsDetectionToRestartOnResume();
	}

	protected AdsCampaign getAds() {
		return mAds;
	}

	@JavascriptInterface
	public void onWebviewOpen(String url) {
		Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "onWebviewOpen");

	}

	/**
	 * Answers with the parent's size in pixels from the last updateDimensions, not the full screen
	 * size.
	 */
	@JavascriptInterface
	public void getScreenSize() {
		Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "getScreenSize");
		Activity act = mActivityRef.get();
		if (act != null) {
			act.runOnUiThread(new Runnable() {

				AdsView adsView = AdsView.this;

				@Override
				public void run() {
					String jsCommand = ("Sync2AdBridge.onGetScreenSize("
							+ adsView.mDeviceWidth + "," + adsView.mDeviceHeight + ");");

					sendJSCommand(jsCommand);
				}
			});
		}
	}

	@JavascriptInterface
	public void nativeLog(final String message) {
		Activity act = mActivityRef.get();
		if (act != null) {
			act.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Sync2AdLogger.INSTANCE.log(Log.INFO, TAG, "HTML Log: " + message);
				}
			});
		}
	}

	/**
	 * Checks on the calling thread whether any activity resolves a VIEW intent for the scheme. The
	 * page gets onAppInstalled(true) or onAppInstalled(false) only while the Activity is alive.
	 */
	@JavascriptInterface
	public void isAppInstalled(String urlScheme) {
		boolean appsAvailable = false;
		Activity act = mActivityRef.get();

		Intent intent = new Intent("android.intent.action.VIEW",
				Uri.parse(urlScheme));
		PackageManager pm = mContext.getPackageManager();
		List<ResolveInfo> appsList = pm.queryIntentActivities(intent, 0);
		if (!appsList.isEmpty()) {
			appsAvailable = true;
		}

		if (act != null) {
			final boolean installed = appsAvailable;
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String jsCommand = "Sync2AdBridge.onAppInstalled("
							+ installed + ");";
					sendJSCommand(jsCommand);
				}
			});
		}
	}

	/**
	 * Starts a VIEW intent for the scheme. When no activity handles it, logs the failure and
	 * answers onOpenAppError(true). Does nothing when the Activity is gone.
	 */
	@JavascriptInterface
	public void openApp(String urlScheme) {
		Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "openApp");

		Activity act = mActivityRef.get();
		Intent intent = new Intent("android.intent.action.VIEW",
				Uri.parse(urlScheme));

		if (act != null) {
			try {
				act.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, ("App " + urlScheme
						+ " not installed"));

				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String jsCommand = "Sync2AdBridge.onOpenAppError("
								+ true + ");";
						sendJSCommand(jsCommand);
					}
				});
			}
		}
	}

	@JavascriptInterface
	public void getSDKVersion() {
		Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "getSDKVersion");

		Activity act = mActivityRef.get();
		if (act != null) {
			act.runOnUiThread(new Runnable() {

				AdsView adsView = AdsView.this;

				@Override
				public void run() {
					String jsCommand = "Sync2AdBridge.onGetSDKVersion(\"2.3.1.1\");";

					if (adsView != null) {
						sendJSCommand(jsCommand);
					}
				}
			});

		}
	}

	/**
	 * Installs a touch listener on the page that consumes only moves, so the page cannot scroll
	 * but taps still reach it.
	 */
	@JavascriptInterface
	public void disableScrolling() {
		Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "disableScrolling");
		Activity act = mActivityRef.get();
		if (act != null) {
			act.runOnUiThread(new Runnable() {

				AdsView adsView = AdsView.this;

				@Override
				public void run() {
					if (adsView != null) {

						adsView.mWebView
						.setOnTouchListener(new MyOnTouchListener());
					}
				}
			});
		}
	}

	/**
	 * Calls performClick on every event and returns true only for ACTION_MOVE, which swallows
	 * drags.
	 */
	private static class MyOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			view.performClick();
			return event.getAction() == MotionEvent.ACTION_MOVE;
		}

	}

	/**
	 * A malformed URL is only logged, and the page gets no answer. A valid URL is fetched on an
	 * AsyncTask.
	 */
	@JavascriptInterface
	public void httpGetRequest(String url) {
		Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "httpGetRequest");

		URL _url;
		try {
			_url = new URL(url);
			new AsyncHttGetRequest().execute(_url);
		} catch (MalformedURLException e) {
			Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e.getMessage());
		}
	}

	// Escapes a value for use inside a quoted JavaScript string literal
	private static String escapeJs(String value) {
		// String.valueOf turns null into "null", so the method never throws. For example a"b
		// followed by a newline becomes a\"b\n.
		String s = String.valueOf(value);
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * readLine strips line breaks and the lines are joined with no separator, so a body of "a\nb"
	 * arrives as "ab".
	 */
	private class AsyncHttGetRequest extends AsyncTask<URL, Void, String> {

		@Override
		protected String doInBackground(URL... params) {
			URL url = params[0];
			HttpURLConnection urlConnection = null;
			String result = null;
			final AdsView adsView = AdsView.this;

			try {
				urlConnection = (HttpURLConnection) url.openConnection();
				InputStream in = urlConnection.getInputStream();

				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(in));
				StringBuilder stringBuilder = new StringBuilder();

				String currentLine;
				while ((currentLine = bufferedReader.readLine()) != null) {
					stringBuilder.append(currentLine);
				}

				result = stringBuilder.toString();

				in.close();

			} catch (Exception e) {
				Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e.getMessage());

				// The failure answer (status 0 with the message) is posted from here. result stays
				// null, so onPostExecute sends nothing more.
				if (mActivityRef.get() != null && mWebView != null) {
					mActivityRef.get().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String jsCommand = "Sync2AdBridge.onHttpGetRequest("
									+ "0,\"" + escapeJs(e.getMessage()) + "\");";

							if (adsView != null) {
								adsView.sendJSCommand(jsCommand);
							}
						}
					});
				}
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			final AdsView adsView = AdsView.this;

			// A failed request has already sent its error.
			if (result != null && mActivityRef.get() != null && mWebView != null) {
				mActivityRef.get().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String jsCommand = "Sync2AdBridge.onHttpGetRequest("
								+ "1,'" + escapeJs(result) + "');";

						if (adsView != null) {
							adsView.sendJSCommand(jsCommand);
						}
					}
				});
			}
		}
	}

	/**
	 * Uses the Activity to get the LocationManager, so the Activity must still be alive. The
	 * listener sends one fix or one provider-off error and then unregisters itself, so each
	 * request answers at most once.
	 */
	protected void getGeolocationWithPermission(boolean granted) {
		Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "getGeolocation");
		
		final Activity act = mActivityRef.get();
		
		// Acquire a reference to the system Location Manager
		mLocManager = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);

		final AdsView adsView = AdsView.this;

		// Define a listener that responds to location updates
		mLocListener = new LocationListener() {
			@Override
			public void onLocationChanged(final Location location) {

				final Activity act = mActivityRef.get();
				if (act != null) {
					act.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Built by hand with coordinates as quoted strings, for example
							// {"longitude":"2.35","latitude":"48.85"}.
							String json = ("{"
									+ "\"longitude\":\"" + location.getLongitude() + "\","
									+ "\"latitude\":\"" + location.getLatitude() 
									+ "\"}");

							String jsCommand = "Sync2AdBridge.onGetGeolocation("
									+ "1,'" + json + "',\"\");";
							Sync2AdLogger.INSTANCE.log(Log.INFO, TAG, jsCommand);
							sendJSCommand(jsCommand);
							if (mLocManager != null) {
								try {
									mLocManager.removeUpdates(adsView.mLocListener);
								} catch (SecurityException e) {
									Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e.getMessage());
								}
							}
						}
					});
				}
			}

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {}

			@Override
			public void onProviderEnabled(String provider) {}

			@Override
			public void onProviderDisabled(final String provider) {
				final Activity act = mActivityRef.get();
				if (act != null) {
					act.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG,
									provider + " is turned off");
							String jsCommand = "Sync2AdBridge.onGetGeolocation("
									+ "0,null,\"The location provider is turned off\");";
							sendJSCommand(jsCommand);
							if (mLocManager != null) {
								try {
									mLocManager.removeUpdates(adsView.mLocListener);
								} catch (SecurityException e) {
									Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e.getMessage());
								}
							}
						}
					});
				}
			}
		};

		if (granted) {
			try {
				List<String> listProvider = mLocManager.getProviders(true);
				
				// Uses GPS when it is among the enabled providers and the network provider
				// otherwise. Updates are asked for at least every 1000 ms and every 10 m. Errors
				// here are only logged, and the page gets no answer.
				String providerToUse = LocationManager.NETWORK_PROVIDER;
				
				for (String prov : listProvider) {
					if (prov.equals(LocationManager.GPS_PROVIDER)) {
						providerToUse = LocationManager.GPS_PROVIDER;
						break;
					}
				}

				
				mLocManager.requestLocationUpdates(providerToUse, 1000, 10, mLocListener);

			} catch (IllegalArgumentException e) {
				Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e.getMessage());
			} catch (SecurityException e) {
				Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e.getMessage());
			}
		} else {
			// A denied permission gets the same error answer as a provider that is turned off.
			if (act != null && mWebView != null) {
				act.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						String jsCommand = "Sync2AdBridge.onGetGeolocation("
								+ "0,null,\"The location provider is turned off\");";

						sendJSCommand(jsCommand);
					}
				});

			}
		}
	}
	
	/**
	 * Without fine location permission, calls preventAppGoesInBackground(true) and requests the
	 * permission tagged with AdsManager.GEOLOCATION_PERMISSION_REQUEST. closeAds later resets that
	 * flag to false.
	 */
	@JavascriptInterface
	public void getGeolocation() {
		if (!Sync2AdPermissionsWrapper.checkPermission(mActivityRef.get(), Manifest.permission.ACCESS_FINE_LOCATION)) {
			mManager.preventAppGoesInBackground(true);
			Sync2AdPermissionsWrapper.requestPermission(mActivityRef.get(), Manifest.permission.ACCESS_FINE_LOCATION, AdsManager.GEOLOCATION_PERMISSION_REQUEST);
		} else {
			getGeolocationWithPermission(true);
		}
	}

	
	/**
	 * Both arguments must be JSON objects. Any parse or tracking failure answers
	 * onTrackerResponse(false, 'bad arguments'). A dimension value of DISPLAY_TEASER or
	 * USER_REDIRECTION, under any key, selects a dedicated manager event instead of the generic
	 * package track. The universal tracker runs in every branch that does not throw.
	 */
	@JavascriptInterface
	public void sendToTracker(String screenName, String customDimensions,
			String customMetrics) {

		try {
			
			
			Map<String, String>  dimensions = JsonUtils.jsonToMap(customDimensions);
			Map<String, String>  metrics = JsonUtils.jsonToMap(customMetrics);
			
			if (dimensions.containsValue("DISPLAY_TEASER")){
				mManager.sendKinesisFromDisplayTeaser();
			} else if (dimensions.containsValue("USER_REDIRECTION")){
				mManager.sendKinesisFromUserRedirection(mAds.getCampaignId());
			} else {
				mManager.onPackageTrackEvent(mAds.getCampaignId(), new JSONObject(customDimensions), new JSONObject(customMetrics));
			}
			
			
			Sync2AdUniversalTracker.TrackFromPackage(screenName,mManager.mSettingsManager.getTrackingId(), dimensions, metrics);

			if (mActivityRef.get() != null && mWebView != null) {
				mActivityRef.get().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String jsCommand = "Sync2AdBridge.onTrackerResponse("
								+ true + ", '');";

						sendJSCommand(jsCommand);
					}
				});
			}

		} catch (Exception e) {
			if (mActivityRef.get() != null && mWebView != null) {
				mActivityRef.get().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String jsCommand = "Sync2AdBridge.onTrackerResponse("
								+ false + ", 'bad arguments');";

						sendJSCommand(jsCommand);
					}
				});
			}

			Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG,
					"Error converting package tracking to JSON: "
							+ e.getMessage());
		}
	}

	/**
	 * Strips "%" before reporting, so "50%" and a pixel value "50" both report 50. A value that is
	 * not numeric throws NumberFormatException on the UI thread.
	 */
	@JavascriptInterface
	public void getCurrentPosition() {
		if (mActivityRef.get() != null && mWebView != null) {
			mActivityRef.get().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int x = Integer.parseInt(mCurrentX.replace("%", ""));
					int y = Integer.parseInt(mCurrentY.replace("%", ""));
					int width = Integer.parseInt(mCurrentW.replace("%", ""));
					int height = Integer.parseInt(mCurrentH.replace("%", ""));

					String jsCommand = "Sync2AdBridge.onGetCurrentPosition(" 
							+ x + ", " + y + ", " + width + ", " + height + ");";
					if (AdsView.this != null) {
						sendJSCommand(jsCommand);
					}
				}
			});
		}
	}

	/**
	 * Stores every value as a percentage. resize("0","10","100","50") stores "0%", "10%", "100%"
	 * and "50%". With a 1080x1920 parent this gives width 1080, height 960 and top margin 192.
	 */
	@JavascriptInterface
	public void resize(String x, String y, String w, String h) {
		mCurrentX = String.valueOf(x).concat("%");
		mCurrentY = String.valueOf(y).concat("%");
		mCurrentW = String.valueOf(w).concat("%");
		mCurrentH = String.valueOf(h).concat("%");
		
		mActivityRef.get().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String jsCommand = "Sync2AdBridge.onResize(" + true + ");";
				if (AdsView.this != null) {
					updateWebviewLayout();
					sendJSCommand(jsCommand);
				}
			}
		});
	}

	/**
	 * Clears page state through the bridge, clears history, blanks the page and detaches the view.
	 * mWebView stays set, so later sendJSCommand calls still reach the detached view.
	 */
	private void freeWebview() {
		if (mWebView != null) {
			String jsCommand="Sync2AdBridge.clean(window);";

			mWebView.loadUrl("javascript:" + jsCommand);
			mWebView.clearHistory();
			mWebView.loadUrl("about:blank");
			mParent.removeView(mWebView);

		}
	}

	/**
	 * Also stops location updates if a location request was made.
	 */
	public void exit() {
		freeWebview();
		if (mLocManager != null) {
			mLocManager.removeUpdates(mLocListener);
		}
	}

	/**
	 * Runs JavaScript by loading a javascript: URL. This must happen on the UI thread, which is
	 * why the callers post first.
	 */
	private void sendJSCommand(String jsCommand) {
		if (mWebView != null) {
			mWebView.loadUrl("javascript:" + jsCommand);
		}
	}

	/**
	 * Checks only the last character. An empty string throws StringIndexOutOfBoundsException.
	 */
	private boolean isPercent(String dim) {
		return dim.substring(dim.length() - 1).equals("%");
	}
	
	/**
	 * "50%" with a width of 1080 gives 1080*50/100 = 540, using integer division. "120" gives 120
	 * pixels.
	 */
	private int getDimX(String dim) {
		int ret;
		if (isPercent(dim)) {
			int p = Integer.parseInt(dim.substring(0, dim.length() - 1));
			ret = mDeviceWidth * p / 100;
		} else {
			ret = Integer.parseInt(dim);
		}

		return ret;
	}

	/**
	 * "25%" with a height of 1600 gives 400. "300" gives 300 pixels.
	 */
	private int getDimY(String dim) {
		int ret;
		if (isPercent(dim)) {
			int p = Integer.parseInt(dim.substring(0, dim.length() - 1));
			ret = mDeviceHeight * p / 100;
		} else {
			ret = Integer.parseInt(dim);
		}

		return ret;
	}

	/**
	 * Width is the parent's right edge, and height is its bottom minus its Y. For example, bottom
	 * 1800 and Y 200 give a height of 1600.
	 */
	private void updateDimensions() {
		/* Get available dimensions from the parent view */
		mDeviceWidth = mParent.getRight();
		mDeviceHeight = mParent.getBottom() - (int) (mParent.getY());
	}

	/**
	 * Lays out again now, and once more when a later layout shows the parent's Y or bottom changed
	 * from the values captured here. The listener removes itself after that first change.
	 * Unchanged layouts leave it registered.
	 */
	public void handleConfigurationChanges(Configuration config) {
		Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "handleConfigurationChanges");

		if (mLockOrientation) {
			return;
		}

		final int oldVerticalAnchor = (int) (mParent.getY());
		final int oldBottomView = mParent.getBottom();
		mParent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onGlobalLayout() {
						if (mParent.getY() == oldVerticalAnchor
								&& mParent.getBottom() == oldBottomView) {
							return;
						}

						// removeOnGlobalLayoutListener exists from Jelly Bean on. Older versions
						// use the deprecated name.
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
							mParent.getViewTreeObserver()
							.removeOnGlobalLayoutListener(this);
						} else {
							mParent.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
						}
						updateWebviewLayout();
					}
				});
		updateWebviewLayout();
	}

	@SuppressWarnings("deprecation")
	private void updateWebviewLayout() {
		WebView wv = this.mWebView;
		updateDimensions();

		if (wv != null) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) wv.getLayoutParams();
			
			params.width = getDimX(mCurrentW);
			params.height = getDimY(mCurrentH);
			
			params.leftMargin = getDimX(mCurrentX);
			params.topMargin = getDimY(mCurrentY);

			mParent.updateViewLayout(wv, params);
		}
	}

	/**
	 * True only when the modal browser exists and is currently shown.
	 */
	public boolean isModalWebviewOpened() {
    	return ((mBrowser != null) && (mBrowser.isShown()));
    }
}
