/*
 * Watches a widget's on-screen visibility and reports each check to a listener and as a broadcast.
 * subscribeForScrollEvents registers a scroll listener on the widget's view tree observer, and
 * every scroll calls startVisibilityCheck. That method posts a runnable to a handler, and the
 * runnable decides visible or invisible. When visible, it passes a JSON snapshot of the widget and
 * screen rects in CSS pixels to onVisible. release removes the listener, cancels pending checks
 * and nulls the widget, handler and runnable, after which subscribe and check calls do nothing.
 */
package com.cyratra.android.utils;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import com.cyratra.android.TaboolaWidget;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TaboolaVisibilityManager is responsible for monitoring a {@link TaboolaWidget}'s visibility.
 */

public class TaboolaVisibilityManager {

    private static final String TAG = "TaboolaSDK :: "+ TaboolaVisibilityManager.class.getSimpleName();
    /**
     * Intent action and extra keys for the broadcast sent after every completed check.
     */
    public static final String ACTION_TABOOLA_VISIBILITY_EVENT = "action_taboola_visibility_event";
    public static final String ARG_VISIBILITY_EVENT = "arg_taboola_visibility_event_val";
    public static final String ARG_TABOOLA_ID = "ARG_taboola_id";

    /**
     * While this is null the runnable skips the check entirely, including the broadcast.
     */
    private OnTaboolaVisibilityListener mVisibilityListener = null;
    private TaboolaWidget mTaboolaWidget;
    /**
     * new Handler() binds to the looper of the constructing thread, so checks run on that thread;
     * constructing on a thread with no looper throws.
     */
    private Handler mLayoutFinishedHandler = new Handler();
    /**
     * Both objects are reused by every visible check, so their keys are overwritten in place
     * rather than rebuilt.
     */
    private JSONObject mJsonBase;
    private JSONObject mJsonRects;
    private boolean isSubscribed = false;
    private ViewTreeObserver.OnScrollChangedListener mScrollChangedListener;

    public TaboolaVisibilityManager(TaboolaWidget taboolaWidget) {
        if (taboolaWidget == null) {
            throw new IllegalArgumentException("TaboolaWidget must not be null");
        }
        mTaboolaWidget = taboolaWidget;
        mJsonBase = new JSONObject();
        mJsonRects = new JSONObject();
    }

    /**
     * Returns the share of the view's area that is on screen, truncated to an int, or -1 when the
     * view is not shown or no part of it is visible; e.g. a 200x100 view with a 200x50 visible
     * rect gives 10000/20000, which is 50.
     */
    public static int getVisiblePercent(View view) {
        if (view.isShown()) {
            Rect rect = new Rect();
            if (view.getGlobalVisibleRect(rect)) {
                double vAreas = rect.width() * rect.height();
                double tAreas = view.getWidth() * view.getHeight();
                int val = (int) (100.0 * vAreas / tAreas);
                Logger.d(TAG, "getVisiblePercent :: " + val);
                return val;
            }
        }
        return -1;
    }

    /**
     * Measures the view's rect from its screen position, converting each edge separately, so edges
     * and sizes can each lose a fraction to truncation.
     */
    public static JSONObject getViewJsonRect(View view){
        Rect widgetRect = new Rect();
        int coord[] = new int[2];
        view.getLocationOnScreen(coord);
        widgetRect.right = convertToCssPixel(view.getWidth() + coord[0]);
        widgetRect.left = convertToCssPixel(coord[0]);
        widgetRect.top = convertToCssPixel(coord[1]);
        widgetRect.bottom = convertToCssPixel(coord[1] + view.getHeight());
        return createRectJSON(widgetRect);
    }

    /**
     * The screen rect always starts at 0,0 and spans the full display metrics of the system
     * resources, in CSS pixels.
     */
    public static JSONObject getScreenJsonRect(View view){
        int height = convertToCssPixel(Resources.getSystem().getDisplayMetrics().heightPixels);
        int width = convertToCssPixel(Resources.getSystem().getDisplayMetrics().widthPixels);
        Rect screenRect = new Rect();
        screenRect.bottom = height;
        screenRect.right = width;
        return createRectJSON(screenRect);
    }

    /**
     * Emits the DOM-style rect keys, with x/y repeating left/top; if any put fails the result is
     * an empty object rather than a partial one.
     */
    private static JSONObject createRectJSON(Rect rect){
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("bottom", rect.bottom);
            jsonObject.put("height", rect.height());
            jsonObject.put("left", rect.left);
            jsonObject.put("right", rect.right);
            jsonObject.put("top", rect.top);
            jsonObject.put("width", rect.width());
            jsonObject.put("x", rect.left);
            jsonObject.put("y", rect.top);
        } catch (JSONException e) {
            Logger.e(TAG, "createRectJSON :: " + e.toString());
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    /**
     * Scales by 160/densityDpi with integer division, truncating toward zero; e.g. 1080 px at 420
     * dpi gives 172800/420, which is 411.
     */
    private static int convertToCssPixel(int sizeInPixel) {
        return sizeInPixel * DisplayMetrics.DENSITY_DEFAULT / Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    /**
     * Subscribes to the {@link TaboolaWidget}'s scroll events and checks the {@link TaboolaWidget}'s visibility.
     */
    public void subscribeForScrollEvents() {
        // The flag keeps repeated calls from stacking duplicate listeners; a null widget after
        // release makes this a no-op.
        if (!isSubscribed && mTaboolaWidget != null) {
            mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    startVisibilityCheck();
                }
            };
            mTaboolaWidget.getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
            isSubscribed = true;
            Logger.d(TAG, "subscribeForScrollEvents ::");
        }
    }

    /**
     * Starts the traversal for visibility events.
     */
    public void startVisibilityCheck() {
        // Posting defers the check to a later turn of the handler's queue; every scroll posts
        // again, and each post runs its own check.
        if (isViewDrawn(mTaboolaWidget) && mLayoutFinishedHandler != null) {
            mLayoutFinishedHandler.post(mLayoutFinishedRunnable);
        }
    }

    /**
     * Stops the traversal for visibility events.
     */
    public void release() {
        // Pending posts must be removed before the handler and runnable are nulled, since
        // removeCallbacks needs both.
        cancelVisibilityCheck();
        if (isSubscribed) {
            mTaboolaWidget.getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
        }
        isSubscribed = false;
        mLayoutFinishedHandler = null;
        mLayoutFinishedRunnable = null;
        mTaboolaWidget = null;
        Logger.d(TAG, "startVisibilityCheck ::");
    }

    /**
     * Sets the listener that receives the visibility callbacks.
     *
     * @param listener a listener to receive visibility event callbacks.
     */
    public void setVisibilityListener(OnTaboolaVisibilityListener listener) {
        mVisibilityListener = listener;
    }

    /**
     * Drops any queued, not yet run posts of the visibility runnable.
     */
    private void cancelVisibilityCheck() {
        if (mLayoutFinishedHandler != null) {
            mLayoutFinishedHandler.removeCallbacks(mLayoutFinishedRunnable);
        }
    }

    /**
     * Checks if the {@link TaboolaWidget} is visible.
     */
    private Runnable mLayoutFinishedRunnable = new Runnable() {
        @Override
        public void run() {
            // The size is checked again at run time, because the widget may have been resized or
            // released after the post; a released widget is null and fails this test.
            if (isViewDrawn(mTaboolaWidget) && mVisibilityListener != null) {
                boolean isVisible = isVisible();
                if (isVisible) {
                    mVisibilityListener.onVisible(createVisibleBoundsJsonObject().toString());
                } else {
                    mVisibilityListener.onInvisible();
                }

                Logger.d(TAG, "mLayoutFinishedRunnable :: isVisible " + isVisible);
                // The broadcast goes out on every run, even when visibility has not changed since
                // the last one.
                sendVisibilityBroadcast(isVisible);
            }
        }
    };

    /**
     * Needs some visible area (getVisiblePercent returns -1 when hidden) plus non-zero sizes for
     * both the root view and the widget.
     */
    private boolean isVisible() {
        View rootView = mTaboolaWidget.getRootView();
        return (getVisiblePercent(mTaboolaWidget) > 0 && mTaboolaWidget.isShown() && isViewDrawn(rootView) && isViewDrawn(mTaboolaWidget));
    }

    private boolean isViewDrawn(View view) {
        return view != null && (view.getWidth() != 0 && view.getHeight() != 0);
    }

    /**
     * Interface for receiving visibility callbacks for the {@link TaboolaWidget}.
     */
    public interface OnTaboolaVisibilityListener {
        void onInvisible();

        void onVisible(String boundsJsonObjectString);
    }

    /**
     * The shared objects are filled again on each call, so the returned JSONObject is the same
     * instance every time; the listener gets a string snapshot of it. intersection is always true
     * because this runs only for visible checks.
     */
    private JSONObject createVisibleBoundsJsonObject() {
        try {
            mJsonRects.put("boundingClientRect", getViewJsonRect(mTaboolaWidget)); // widget rect
            mJsonRects.put("rootBounds", getScreenJsonRect(mTaboolaWidget)); // screen rect
            mJsonBase.put("rects", mJsonRects);
            mJsonBase.put("intersection", true);
            mJsonBase.put("placement", mTaboolaWidget.getPlacement());
        } catch (JSONException e) {
            Logger.e(TAG, "createVisibleBoundsJsonObject :: " + e.toString());
        }
        Logger.d(TAG, "createVisibleBoundsJsonObject :: " + mJsonBase.toString());
        return mJsonBase;
    }

    /**
     * The intent carries the visibility flag and the widget's view id, and is sent through the
     * widget's context.
     */
    private void sendVisibilityBroadcast(boolean isVisible) {
        Intent taboolaBroadcast = new Intent(ACTION_TABOOLA_VISIBILITY_EVENT);
        taboolaBroadcast.putExtra(ARG_VISIBILITY_EVENT, isVisible);
        taboolaBroadcast.putExtra(ARG_TABOOLA_ID, mTaboolaWidget.getId());
        mTaboolaWidget.getContext().sendBroadcast(taboolaBroadcast);
    }
}
