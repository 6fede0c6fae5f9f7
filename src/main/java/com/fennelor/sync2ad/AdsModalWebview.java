/*
 * Shows a web page as a modal layer over a host view group, either full screen with a header of
 * close, back, forward, browser and refresh buttons, or placed at a given pixel rectangle with
 * only a small close button. Each constructor stores its options and calls init, which builds the
 * views on the UI thread of the activity from AdsManager and then calls open to attach the layer
 * and load the URL. Every public method re-reads the weak references and that activity, and
 * quietly does nothing if any of them is gone. Page callbacks update the header, remember the
 * decoded current URL and can run one JavaScript snippet after the first load.
 */
package com.fennelor.sync2ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fennelor.sync2ad.logger.Sync2AdLogger;

import java.lang.ref.WeakReference;

public class AdsModalWebview {
	
	/**
	 * Full-screen layout with every option on: close button, overlay, scrolling and zoom.
	 */
	public AdsModalWebview( AdsView mainView, ViewGroup topLayout, String url ) {
		mMainView = new WeakReference<>(mainView);
		mTopLayout = new WeakReference<>(topLayout);
		this.mUrl = url;
		this.mShowCloseBtn = true;
		this.mShowOverlay = true;
		this.mEnableScroll = true;
		this.mEnableZoom = true;
		this.mCustomGeometry = false;
		Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "Showing Webview with URL: " + this.mUrl);
		init(this.mUrl);
	}
	
	/**
	 * Custom geometry: the WebView is sized w by h pixels and offset x, y from the layer's
	 * top-left, and code is run once after the first page finishes.
	 */
	public AdsModalWebview( AdsView mainView, ViewGroup topLayout, String url, int x, int y, int w, int h, String code, boolean showCloseBtn, boolean showOverlay, boolean enableBounce, boolean enableScroll, boolean enableZoom ) {
		mMainView = new WeakReference<>(mainView);
		mTopLayout = new WeakReference<>(topLayout);
		this.mUrl = url;
		this.mShowCloseBtn = showCloseBtn;
		this.mShowOverlay = showOverlay;
		this.mEnableScroll = enableScroll;
		this.mEnableZoom = enableZoom;
		this.mJSPostLoadingCode = code;
		this.mCustomGeometry = true;
		this.mX = x;
		this.mY = y;
		this.mW = w;
		this.mH = h;
		
		Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "Showing Webview with URL: " + this.mUrl + " and close button? " + this.mShowCloseBtn);
		init(this.mUrl);
	}
	
	/**
	 * Same custom geometry with no post-load script, so mJSPostLoadingCode stays null.
	 */
	public AdsModalWebview( AdsView mainView, ViewGroup topLayout, String url, int x, int y, int w, int h, boolean showCloseBtn, boolean showOverlay, boolean enableBounce, boolean enableScroll, boolean enableZoom ) {
		mMainView = new WeakReference<>(mainView);
		mTopLayout = new WeakReference<>(topLayout);
		this.mUrl = url;
		this.mShowCloseBtn = showCloseBtn;
		this.mShowOverlay = showOverlay;
		this.mEnableScroll = enableScroll;
		this.mEnableZoom = enableZoom;
		this.mCustomGeometry = true;
		this.mX = x;
		this.mY = y;
		this.mW = w;
		this.mH = h;
		
		Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "Showing Webview with URL: " + this.mUrl + " and close button? " + this.mShowCloseBtn);
		init(this.mUrl);
	}
	
	/**
	 * Full-screen header layout with caller-chosen flags.
	 */
	public AdsModalWebview( AdsView mainView, ViewGroup topLayout, String url, boolean showCloseBtn, boolean showOverlay, boolean enableBounce, boolean enableScroll, boolean enableZoom ) {
		mMainView = new WeakReference<>(mainView);
		mTopLayout = new WeakReference<>(topLayout);
		this.mUrl = url;
		this.mShowCloseBtn = showCloseBtn;
		this.mShowOverlay = showOverlay;
		this.mEnableScroll = enableScroll;
		this.mEnableZoom = enableZoom;
		this.mCustomGeometry = false;
		
		Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "Showing Webview with URL: " + this.mUrl + " and close button? " + this.mShowCloseBtn);
		init(this.mUrl);	
	}
	
	/**
	 * Looks up a resource id by name in the app's own package; getIdentifier returns 0 when no
	 * such resource exists.
	 */
	private int findResourceByName(Context ctx, String resourceName, String resourceType) {
		
		Resources res = ctx.getResources();
		String pkgName = ctx.getPackageName();
		return res.getIdentifier(resourceName, resourceType, pkgName);
	}
	
	/**
	 * All view work is posted to the UI thread, so the constructor returns before the views exist.
	 * If the AdsView, the layout or the current activity is missing, nothing is built and mView
	 * and mWebview stay null.
	 */
	private void init(final String url) {
		
		final AdsView sv = this.mMainView.get();
		if (sv == null) {
			return;
		}
		final ViewGroup vg = this.mTopLayout.get();
		if ( vg == null ) {
			return;
		}
		
		final Activity act = AdsManager.getInstance().getCurrentActivity();
		if (act == null) {
			return;
		}
		final AdsModalWebview webview = this;
		act.runOnUiThread(new Runnable() {
			@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
			@Override
			public void run() {
				Context ctx = act.getApplicationContext();
				
				LayoutInflater inflater = (LayoutInflater) vg.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				int resWebView = AdsUtils.findResByName(ctx, "s2a_webview", "layout");
				// Inflated with the top layout as parent but not attached, so it gets matching
				// layout params; open() adds it to the layout later.
				mView = (RelativeLayout)inflater.inflate(resWebView, mTopLayout.get(), false);
				
				// Header controls are looked up only in full-screen mode; in custom mode only the
				// small close button is used, so the header fields stay null.
				if (!mCustomGeometry) {				
					mCloseBtn = (Button) mView.findViewById(AdsUtils.findResByName(ctx, "close_btn", "id"));
					mBackBtn = (Button) mView.findViewById(AdsUtils.findResByName(ctx, "back_btn", "id"));
					mForwardBtn = (Button) mView.findViewById(AdsUtils.findResByName(ctx, "forward_btn", "id"));
					mNavigatorBtn = (Button) mView.findViewById(AdsUtils.findResByName(ctx, "navigate_btn", "id"));
					mProgress = (ProgressBar) mView.findViewById(AdsUtils.findResByName(ctx, "progressbar", "id"));
					mRefreshBtn = (Button) mView.findViewById(AdsUtils.findResByName(ctx, "webview_refresh_btn", "id"));
				} else {
					 mCloseBtnOld = (Button) mView.findViewById(AdsUtils.findResByName(ctx, "close_btn_old", "id"));
				}

				mWebviewHeader = (LinearLayout) mView.findViewById(AdsUtils.findResByName(ctx, "webview_header", "id"));
								
				int webviewId = AdsUtils.findResByName(ctx, "webview", "id");
				mWebview = (WebView) mView.findViewById(webviewId);

				if (!mCustomGeometry) {
					mCloseBtn.setVisibility(mShowCloseBtn ? View.VISIBLE : View.INVISIBLE);
					mBackBtn.setVisibility(View.INVISIBLE);
					mForwardBtn.setVisibility(View.INVISIBLE);
					mProgress.setVisibility(View.INVISIBLE);
				} else {
					mWebviewHeader.setVisibility(View.INVISIBLE);
					// GONE rather than INVISIBLE, so a hidden close button takes no space in the
					// small custom layout.
					mCloseBtnOld.setVisibility(mShowCloseBtn ? View.VISIBLE : View.GONE);
				}

				//Allow java script and avoid to save the password
				mWebview.getSettings().setJavaScriptEnabled(true);
				mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				mWebview.getSettings().setSavePassword(false);
				
				// setMediaPlaybackRequiresUserGesture exists from API 17 on; "greater than
				// JELLY_BEAN" means SDK 16 skips it and 17 and up call it.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
					mWebview.getSettings().setMediaPlaybackRequiresUserGesture(false);
				}
				
				mWebview.setVerticalScrollBarEnabled(false);
				
				mWebview.requestFocus(View.FOCUS_DOWN);

				mWebview.setId(webviewId);
				mWebview.getSettings().setDomStorageEnabled(true);
				mWebview.getSettings().setSupportZoom(mEnableZoom);
				mWebview.getSettings().setBuiltInZoomControls(mEnableZoom);
				mWebview.getSettings().setDisplayZoomControls(false);

				// With scrolling off, only ACTION_MOVE is consumed; down and up return false, so
				// taps and links still reach the page.
				if (!mEnableScroll) {
					// swallow move events so the page cannot be scrolled
					mWebview.setOnTouchListener( new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// performClick keeps accessibility click handling working for a view
							// that has its own touch listener.
							v.performClick();
							if (event.getAction() == MotionEvent.ACTION_MOVE) {
								return true;
							}
							return false;
						}
					});
					
					mWebview.setHorizontalScrollBarEnabled(false);
				}
				
				if (mCustomGeometry) {
	
					if (mShowOverlay) {
						mView.setBackgroundColor(Color.parseColor(AdsModalWebview.LAYER_COLOR));
					}
					
					WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
					Display display = wm.getDefaultDisplay();
					Point size = new Point();
					// getSize is missing on very old platforms and throws NoSuchMethodError there,
					// so the older getWidth and getHeight are used instead.
					try {
						display.getSize(size);
					} catch (NoSuchMethodError e) {
						size.x = display.getWidth();
						size.y = display.getHeight();
					}
					// Pixel size and offset, for example x=20, y=40, w=300, h=250 gives a 300 by
					// 250 WebView whose top-left is 20 px right of and 40 px below the layer's
					// top-left.
					RelativeLayout.LayoutParams wlp = new RelativeLayout.LayoutParams(mW, mH);
					wlp.setMargins(mX, mY, 0, 0);
					mWebview.setLayoutParams(wlp);
				}
				
				// The layer consumes every touch, so taps on its empty area never reach the views
				// below the modal.
				mView.setOnTouchListener( new MyOnTouchListener() );
				
				// define here behavior for tap on buttons
				if (!mCustomGeometry) {
					mCloseBtn.setOnClickListener( new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							webview.close();
						}
					});
					
					mBackBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mWebview.goBack();
						}
					});
			
					mForwardBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mWebview.goForward();
						}
					});
					
					mNavigatorBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Hands the last finished URL to the AdsView; before any page has
							// finished, mCurrentUrl is still null.
							sv.openInBrowser(mCurrentUrl);
							webview.close();
						}
					});
							
					mRefreshBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mWebview.reload();
						}
					});

				} else {
					mCloseBtnOld.setOnClickListener( new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							webview.close();
						}
					});
				}

				mWebview.setWebViewClient( new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "OverrideUrlLoading, url = " + Uri.decode(url));
						// Returning false lets the WebView follow links itself instead of handing
						// them to another app.
						return false;
					}
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						// show the progress bar in place of the refresh button while loading
						if (!mCustomGeometry) {
							mProgress.setVisibility(View.VISIBLE);
							mRefreshBtn.setVisibility(View.INVISIBLE);
						}
					}
					@Override
					public void onPageFinished(WebView view, String url) {
						// run the post-loading javascript once
						if ( mJSPostLoadingCode != null ) {
							Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "calling javascript : " + mJSPostLoadingCode);
							mWebview.loadUrl("javascript:" + mJSPostLoadingCode);
							mJSPostLoadingCode = null;
						}
						Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "onPageFinished, url = " + Uri.decode(url));
						mCurrentUrl = Uri.decode(url);
						if (!mCustomGeometry) {
							mProgress.setVisibility(View.INVISIBLE);
							mRefreshBtn.setVisibility(View.VISIBLE);
							// History is read only after each load finishes, when back and forward
							// entries are up to date.
							webview.updateHistoryButtons();
						}
					}
				} );
				
				webview.open(url);	
				
			}});
	}
	
	/**
	 * Can be called again after close(): the kept mView is re-added and the new URL loaded.
	 * mIsShown is set before the checks, so it reads true even if nothing was posted.
	 */
	public void open(final String url) {
		
		this.mIsShown = true;
		final AdsView sv = this.mMainView.get();
		if (sv == null) {
			return;
		}
		final ViewGroup vg = this.mTopLayout.get();
		if ( vg == null ) {
			return;
		}
		
		final Activity act = AdsManager.getInstance().getCurrentActivity();
		if (act == null) {
			return;
		}
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// mWebview is still null if init's runnable has not built the views.
				if ( vg == null || mWebview == null ) { return; }
				
				// A view can have only one parent, and addView on an already attached child
				// throws, so it is added only when missing.
				if (vg.indexOfChild(mView) == -1) {
					vg.addView(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				}
				
				mWebview.loadUrl(url);	
			}
		});
	}
	
	
	
	/**
	 * mIsShown stays unchanged when the AdsView is gone. The page is blanked and history cleared
	 * before the layer is detached, so a later open() starts without the previous site's back
	 * entries.
	 */
	public void close() {
		final AdsView sv = this.mMainView.get();
		if (sv == null) {
			return;
		}
		this.mIsShown = false;
		final Activity act = AdsManager.getInstance().getCurrentActivity();
		if (act == null) {
			return;
		}
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mWebview != null) {
					mWebview.stopLoading();
					mWebview.loadUrl("about:blank");
					mWebview.clearView();
					mWebview.clearHistory();
	
					ViewGroup vg = mTopLayout.get();
					if (vg != null) {
						vg.removeView(mView);
					}
				}
			}
		});
	}
	
	
	/**
	 * Hides the layer without unloading the page or detaching it; show() makes it visible again in
	 * the same state.
	 */
	public void hide() {
		final AdsView sv = this.mMainView.get();
		if (sv == null) {
			return;
		}
		final Activity act = AdsManager.getInstance().getCurrentActivity();
		if (act == null) {
			return;
		}
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mView != null) {
					mView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
	
	public void show() {
		final AdsView sv = this.mMainView.get();
		if (sv == null) {
			return;
		}
		final Activity act = AdsManager.getInstance().getCurrentActivity();
		if (act == null) {
			return;
		}
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mView != null) {
					mView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Follows only open() and close(); hide() and show() leave it unchanged.
	 */
	public boolean isShown() {
		return this.mIsShown;
	}
	
	/**
	 * Change the visibility of the back and forward buttons, depending on webview history
	 */
	private void updateHistoryButtons()
	{
		int backBtnVisibility = mWebview.canGoBack() ? View.VISIBLE : View.INVISIBLE;
		int forwardBtnVisibility = mWebview.canGoForward() ? View.VISIBLE : View.INVISIBLE;
		
		// Hide back button if the previous page is the blank page
		if (mWebview.canGoBack()) {
			WebBackForwardList mWebBackForwardList = mWebview.copyBackForwardList();
			// Safe to read index current-1 because canGoBack() was true. Hiding back on
			// about:blank keeps the user from going back to the blank page that close() leaves
			// behind before a reopen.
			String backUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex()-1).getUrl();
			if (backUrl.equals("about:blank")) {
				backBtnVisibility = View.INVISIBLE;
			}
		}
		
		mBackBtn.setVisibility(backBtnVisibility);
		mForwardBtn.setVisibility(forwardBtnVisibility);
	}

	/**
	 * Static nested class, so it holds no reference to the modal.
	 */
	private static class MyOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			v.performClick();
			// this consumes all the touch events
			return true;
		}
	}
	
	// Attributes
	private static final String LAYER_COLOR = "#80808080";
	private static String TAG = "com.fennelor.sync2ad.AdsModalWebview";
	
	/**
	 * Weak references do not keep the ad view or host layout alive, which is why each method
	 * checks them again.
	 */
	private WeakReference<AdsView> mMainView = null;
	private WeakReference<ViewGroup> mTopLayout = null;
	
	private Button mCloseBtn = null;
	private Button mBackBtn = null;
	private Button mForwardBtn = null;
	private Button mNavigatorBtn = null;
	private Button mRefreshBtn = null;
	private Button mCloseBtnOld = null;
	private WebView mWebview = null;
	private ProgressBar mProgress = null;
	private RelativeLayout mView = null;
	private LinearLayout mWebviewHeader = null;

	private String mUrl;
	private String mCurrentUrl;
	private Boolean mShowCloseBtn;
	/**
	 * Boxed Boolean; it starts as false so isShown() never unboxes null.
	 */
	private Boolean mIsShown=false;
	private Boolean mShowOverlay;
	private Boolean mEnableScroll;
	private Boolean mEnableZoom;
	private Boolean mCustomGeometry;
	private String mJSPostLoadingCode;

	private int mX;
	private int mY;
	private int mW;
	private int mH;
	
	/**
	 * Only logs when the object is collected, which helps spot modals that are never released.
	 */
	@Override
	protected void finalize() throws Throwable {
		Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "finalize");
		super.finalize();
	}
}
