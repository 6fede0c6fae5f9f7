/*
 * Extends WebView with JavaScript and DOM storage on and handles HTML5 video fullscreen by
 * swapping the hosting Activity's content view. The nested chrome client puts the page's custom
 * view into a black full-size container set as the activity content, and on hide restores the view
 * given to setContentView. onBackPressed lets the host leave fullscreen through the same path.
 */
package com.brimelia.tools.util.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

public class WebViewVideo extends WebView {

    public static interface FullScreenListener {
        public void onFullScreenShown();
        public void onFullScreenHide();
    }

    private ViewGroup mContentView;
    private View mCustomView;
    private FrameLayout mCustomViewContainer;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private MyWebChromeClient mWebChromeClient = null;
    private FullScreenListener mFullScreenListener;

    public WebViewVideo(Context context) {
        super(context);
        init();
    }

    public WebViewVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebViewVideo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        mWebChromeClient = new MyWebChromeClient();
        setWebChromeClient(mWebChromeClient);
        setVerticalScrollBarEnabled(false);
        
        // Wide viewport and overview mode off keep the page laid out at the view's own width
        // instead of zoomed out.
        final WebSettings settings = getSettings();
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(false);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
    }
    
    /**
     * Must be set before fullscreen starts; show and hide both use it with no null check.
     */
    public void setContentView(ViewGroup v) {
        mContentView = v;
    }

    public void setFullScreenListener(FullScreenListener fsl) {
        mFullScreenListener = fsl;
    }

    /**
     * Calls WebView's onPause or onResume by name through reflection; any failure is silently
     * ignored.
     */
    public void toggleWebViewState(boolean pause) {
        try {
            Method method = Class.forName("android.webkit.WebView").getMethod(
                    pause ? "onPause" : "onResume", (Class[]) null);
            method.invoke(WebViewVideo.this, (Object[]) null);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only while fullscreen is up, after pausing the page and hiding the custom view,
     * so the caller skips its default back handling.
     */
    public boolean onBackPressed() {
        if (mCustomViewContainer != null) {
            toggleWebViewState(true);
            mWebChromeClient.onHideCustomView();
            return true;
        }
        return false;
    }

    class MyWebChromeClient extends WebChromeClient {
        /**
         * One MATCH_PARENT params object is shared by the container and the custom view.
         */
        FrameLayout.LayoutParams LayoutParameters = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        Activity mActivity;

        public MyWebChromeClient() {
            // The view's context must be an Activity, or this cast throws ClassCastException.
            mActivity = (Activity) getContext();
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view at a time: a second one is declined at once through its
            // callback.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // The normal content is hidden before the black container replaces it as the activity
            // content.
            mContentView.setVisibility(View.GONE);

            mCustomViewContainer = new FrameLayout(getContext());
            mCustomViewContainer.setLayoutParams(LayoutParameters);
            mCustomViewContainer.setBackgroundResource(android.R.color.black);
            view.setLayoutParams(LayoutParameters);
            mCustomViewContainer.addView(view);
            mCustomView = view;
            mCustomViewCallback = callback;
            mCustomViewContainer.setVisibility(View.VISIBLE);
        	mActivity.setContentView(mCustomViewContainer);

        	if (mFullScreenListener != null) {
                mFullScreenListener.onFullScreenShown();
            }
        }

        @Override
        public void onHideCustomView() {
            if (mCustomView == null)
                return;

            mCustomView.setVisibility(View.GONE);
            if (mCustomViewContainer != null) {
                mCustomViewContainer.removeView(mCustomView);
                mCustomView = null;
                mCustomViewContainer.setVisibility(View.GONE);
                mCustomViewContainer.removeAllViews();
                mCustomViewContainer = null;
            }

            // The callback tells the page that fullscreen ended.
            mCustomViewCallback.onCustomViewHidden();
            mContentView.setVisibility(View.VISIBLE);

            // setContentView needs a view without a parent, so the content view's current parent
            // is emptied first, which also removes any siblings.
            ViewGroup vp = (ViewGroup) mContentView.getParent();
            if (vp != null) {
                vp.removeAllViews();
            }

            mActivity.setContentView(mContentView);

            if (mFullScreenListener != null){
                mFullScreenListener.onFullScreenHide();
            }
        }
    }
}
