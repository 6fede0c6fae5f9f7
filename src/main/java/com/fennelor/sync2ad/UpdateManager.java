/*
 * Schedules one delayed update on a single-thread scheduler and reports its lifecycle to a
 * listener. startOnce queues a task that, after the delay, sets the started flag and calls
 * updateStarted; while that flag is set, further startOnce calls only log. endUpdate clears the
 * flag and reports updateFinished. destroy cancels the pending task, shuts the scheduler down,
 * clears the flag, and reports updateStopped before dropping the listener. The flag is volatile
 * because the scheduler thread sets it while callers read it.
 */
package com.fennelor.sync2ad;

import android.util.Log;

import com.fennelor.sync2ad.logger.Sync2AdLogger;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class UpdateManager {

    private static String TAG = UpdateManager.class.getName();

    private ScheduledExecutorService mScheduler;
    private ScheduledFuture mFuture;
    /**
     * True from the moment the scheduled task fires until endUpdate or destroy clears it.
     */
    private volatile boolean updateStarted;
    private UpdateManagerListener mUpdateListener;

    public UpdateManager(UpdateManagerListener updateListener){
        this.mScheduler = Executors.newSingleThreadScheduledExecutor();
        this.mUpdateListener = updateListener;
    }


    /**
     * Delay is in seconds; for example, a delay of 30 logs a next-update time 30000 ms from now.
     */
    protected void  startOnce(int delay){
        Sync2AdLogger.INSTANCE.log(Log.DEBUG,TAG,"update delay : " + delay + "sec; next update : " + new Date(System.currentTimeMillis() + delay*1000));

        // destroy() nulls the scheduler, so a later call builds a new one.
        if(mScheduler == null){
            mScheduler = Executors.newSingleThreadScheduledExecutor();
        }
        if(!updateStarted) {
            // A still-pending earlier schedule is cancelled, so only the latest delay applies.
            if(mFuture != null && !mFuture.isDone()) {
                mFuture.cancel(true);
            }
            mFuture = mScheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    // Set on the scheduler thread before the listener runs. After destroy() there
                    // is no listener, and no update starts.
                    UpdateManagerListener listener = mUpdateListener;
                    if (listener != null) {
                        updateStarted = true;
                        listener.updateStarted();
                    }
                }
            }, delay, TimeUnit.SECONDS);
        }
        else{
            Sync2AdLogger.INSTANCE.log(Log.DEBUG,TAG,"update already in progress");
        }
    }

    protected void destroy(){
        if (mFuture != null){
            mFuture.cancel(true);
            mFuture = null;
        }
        if(mScheduler != null){
            mScheduler.shutdownNow();
            mScheduler = null;
        }
        updateStarted = false;
        if(mUpdateListener != null){
            mUpdateListener.updateStopped();
            mUpdateListener = null;
        }

    }

    /**
     * Needs the listener, so it must run before destroy(), which sets the listener to null.
     */
    protected void endUpdate(){
        mFuture = null;
        updateStarted = false;
        mUpdateListener.updateFinished();
    }


}
