/*
 * Bridges a host activity to the Sync2Ad singleton. initialize stores the platform URL text, app
 * id and options that start passes on. The lifecycle methods forward the registered activity's
 * events to Sync2Ad.handleApplicationState on its UI thread. setActivity must run before any
 * lifecycle method, since they read the reference it creates. Callbacks from any other activity
 * are ignored by identity comparison.
 */
package com.fennelor.sync2ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fennelor.sync2ad.logger.Sync2AdLogger;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

public class Sync2AdWrapperHelper
{
    private final static String TAG = Sync2AdWrapperHelper.class.getName();
    private String mPlateform;
    private String mAppId;
    private Bundle mOptions;
    private boolean mS2AdStarted;
    /**
     * Weak, so the helper does not keep a finished activity alive; setState skips work once the
     * activity is collected.
     */
    private WeakReference<Activity> mActivity;
    private Context mContext;

    public Sync2AdWrapperHelper(Context context)
    {
        this.mContext = context;
        mS2AdStarted = false;
    }

    public void initialize(String plateform, String appId, Bundle options)
    {
        mPlateform = plateform;
        mAppId = appId;
        mOptions = options;
    }

    public void start()
    {
        try
        {
            // Options choose the overload; a platform string that is not a valid URL is logged and
            // leaves the started flag false.
            if(mOptions!=null)
            {
                Sync2Ad.getInstance().start(mContext, new URL(mPlateform), mAppId, mOptions);
            }
            else
            {
                Sync2Ad.getInstance().start(mContext, new URL(mPlateform), mAppId);
            }
            mS2AdStarted = true;
        }
        catch (MalformedURLException ex)
        {
            Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, ex.getMessage());
        }
    }

    public void stop()
    {
        mS2AdStarted = false;
        Sync2Ad.getInstance().stop();
    }

    public void setOptions(Bundle options)
    {
        this.mOptions = options;
    }

    public boolean isStarted()
    {
        return mS2AdStarted;
    }

    public void onStart(Activity act)
    {
        if (mActivity.get() != null && mActivity.get() == act)
        {
            setState(mActivity.get().getIntent(), Sync2Ad.NotificationType.STARTED);
        }
    }

    public void onResume(Activity act)
    {
        if (mActivity.get() != null && mActivity.get() == act)
        {
            setState(mActivity.get().getIntent(), Sync2Ad.NotificationType.RESUMED);
        }
    }

    public void onPause(Activity act)
    {
        if (mActivity != null && mActivity.get() == act)
        {
            setState(mActivity.get().getIntent(), Sync2Ad.NotificationType.PAUSED);
        }
    }

    public void onStop(Activity act)
    {
        if (mActivity.get() == act)
        {
            // Stop and destroy send no intent, unlike the earlier states, which pass the
            // activity's current intent.
            setState(null, Sync2Ad.NotificationType.STOPPED);
        }
    }

    public void onDestroy(Activity act)
    {
        if (mActivity.get() == act)
        {
            // Sync2Ad is stopped before the DESTROYED state is handed to handleApplicationState.
            stop();
            setState(null, Sync2Ad.NotificationType.DESTROYED);
        }
    }

    public void onNewIntent(Activity act, Intent newIntent)
    {
        if (mActivity != null && act == mActivity.get())
        {
            // Passes the new intent rather than the one the activity was started with.
            setState(newIntent, Sync2Ad.NotificationType.NEW_INTENT);
        }
    }

    public void setActivity(final Activity act)
    {
        mActivity = new WeakReference<>(act);
        // Updates Sync2Ad's activity, and its listener only when the activity implements
        // Sync2AdListener, on the UI thread.
        mActivity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Sync2Ad.getInstance().updateActivity(act);
                if (act instanceof Sync2AdListener)
                    Sync2Ad.getInstance().setListener((Sync2AdListener) act);
            }
        });
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        Sync2Ad.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void setState(final Intent i, final Sync2Ad.NotificationType type)
    {
        if (mActivity.get() != null)
        {
            // runOnUiThread runs the call at once when already on the UI thread and otherwise
            // posts it.
            mActivity.get().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Sync2Ad.getInstance().handleApplicationState(i, type);
                }
            });
        }
    }
}
