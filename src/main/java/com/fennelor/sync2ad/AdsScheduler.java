/*
 * Runs a background thread that polls scheduled time frames and tells a listener when each frame's
 * track should start or stop being listened for. Frames enter a pending list through addEvent. On
 * each poll, started frames whose end has passed are ended first, and then pending frames whose
 * start has passed are begun. Between polls the thread waits mResolution milliseconds on
 * mStepLock. The poll and the add, clear and snapshot methods all hold mPauseLock. startScheduler
 * starts the thread, pause and resume follow, and stopScheduler interrupts the loop.
 */
package com.fennelor.sync2ad;

import android.util.Log;

import com.fennelor.sync2ad.logger.Sync2AdLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdsScheduler extends Thread{

    private static final String TAG = "com.fennelor.sync2ad.AdsScheduler";
    /**
     * Frames waiting for their start time. A frame leaves this list once its start passes, even if
     * it was already started.
     */
    private List<AdsTimeFrame> mEvents;
    /**
     * Frames whose begin callback has fired and whose end callback is still due.
     */
    private List<AdsTimeFrame> mStartedEvents;
    /**
     * Step wait in milliseconds. It is forced to 1 on pause and resume so the first poll after
     * waking comes at once, and it is reset from mInitialResolution after each poll.
     */
    private int mResolution;
    private int mInitialResolution;
    private final Object mStepLock;
    private final Object mPauseLock;
    private boolean mPaused;
    /**
     * Cleared by stopScheduler. pollTime copies it once and skips the poll when it is null.
     */
    private AdsSchedulerListener mListener;

    protected AdsScheduler(int resolution, AdsSchedulerListener listener) {

        mEvents = new ArrayList<>();
        mStartedEvents = new ArrayList<>();
        mResolution = resolution;
        mInitialResolution = resolution;
        mListener = listener;
        mPauseLock =  new Object();
        mStepLock =  new Object();
    }

    @Override
    public void run() {

        mPaused = false;
        Sync2AdLogger.INSTANCE.log(Log.VERBOSE, TAG, "run");
        while (!isInterrupted()) {
            // Pause if necessary
            synchronized (mPauseLock) {
                if (!mPaused) {
                    Sync2AdLogger.INSTANCE.log(Log.VERBOSE, TAG, "unpaused");
                    // The poll runs inside mPauseLock, so pauseScheduler, addEvent and
                    // clearEventsForAdsId wait until it ends.
                    pollTime();
                    mResolution = mInitialResolution;
                }
                // wait releases mPauseLock. After resume's notifyAll, the loop checks the flag
                // again, which also handles spurious wakeups.
                while (mPaused) {
                    try {
                        mResolution = 1;
                        Sync2AdLogger.INSTANCE.log(Log.VERBOSE, TAG, "wait resume lock");
                        mPauseLock.wait();
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag that wait cleared, so the outer loop test
                        // sees it and the thread ends.
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
            // Taken only after mPauseLock is released, so this thread never holds both locks.
            // resumeScheduler takes them in the order pause lock, then step lock.
            synchronized (mStepLock){
                try {
                    Sync2AdLogger.INSTANCE.log(Log.VERBOSE, TAG, "wait step lock");
                    mStepLock.wait(mResolution);
                    Sync2AdLogger.INSTANCE.log(Log.VERBOSE, TAG, "step unlock");
                } catch (InterruptedException e){
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    }

    protected void startScheduler(){
        synchronized (this) {
            Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "startScheduler !!!");
            mResolution = 1;
            mPaused = false;
            // On the first call, pending frames that are already over and all started frames are
            // dropped before the thread begins. Later calls made while the thread lives only
            // resume it.
            if (!isAlive()) {
                cleanPastEvents();
                mStartedEvents.clear();
                Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "startScheduler : ready !!!");
                start();
            } else {
                Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "startScheduler : resume !!!");
                resumeScheduler();
            }
        }
    }

    protected void resumeScheduler(){

        synchronized (mPauseLock) {
            Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "resumeScheduler !!!");
            mResolution = 1;
            // Frames that ended during the pause are dropped under the lock, before a poll could
            // begin them.
            cleanPastEvents();
            mPaused = false;
            mPauseLock.notifyAll();
            // Notifying the step lock too means a thread that is mid-step, and not yet parked in
            // the pause wait, polls right away.
            synchronized (mStepLock) {
                mStepLock.notifyAll();
            }
        }
    }

    protected void pauseScheduler(){
        Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "pauseScheduler !!!");
        synchronized (mPauseLock) {
            Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "pauseScheduler : ok !!!");
            // Only sets the flag. A step wait already under way runs out, and then the thread
            // parks in the pause wait on its next pass.
            mPaused = true;
        }
    }

    protected void stopScheduler(){
        // isInterrupted reads this thread's flag. interrupt makes a pending wait throw, which ends
        // run. A poll already running keeps the listener copy it took.
        if (!isInterrupted()){
                interrupt();
                mListener = null;
        }
    }

    private void cleanPastEvents(){

        Date now = new Date();
        // Walks backward so a removal does not shift frames that are not yet checked.
        for (int i = mEvents.size() - 1 ; i >= 0 ; i--){

            AdsTimeFrame evt = mEvents.get(i);
            if (evt.utcEndTime.before(now)){
                Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "remove date " + evt.utcEndTime);
                mEvents.remove(i);
            }
        }
    }

    private void pollTime(){

        int i;
        Date now = new Date();
        // Read once: stopScheduler may clear mListener while this poll runs.
        AdsSchedulerListener listener = mListener;
        if (listener == null) {
            return;
        }
        Sync2AdLogger.INSTANCE.log(Log.VERBOSE, TAG, "polltime : " + now.toString());

        // The i-- after a removal revisits the index that the next frame shifted into. With
        // started [A, B] and A ended, A is removed at 0, i drops to -1 and then comes back to 0,
        // so B is checked.
        for (i = 0 ; i < mStartedEvents.size() ; i++){
            AdsTimeFrame evt = mStartedEvents.get(i);
            if (evt.utcEndTime.before(now)){
                mStartedEvents.remove(i);
                i--;
                Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "destroy date " + evt.utcEndTime);
                listener.onAdsListeningShouldEnd(evt.parentTrack);
            }
        }

        // A frame whose end has also passed is begun now and ended on the next poll. A 10:00–10:05
        // frame first seen at 10:06 gets its begin callback here and its end callback on the
        // following poll.
        for (i = mEvents.size() - 1 ; i >= 0 ; i--){
            AdsTimeFrame evt = mEvents.get(i);
            if (evt.utcStartTime.before(now)){
                // contains compares by identity, so a frame that is still started is not begun
                // twice.
                if (!mStartedEvents.contains(evt)){
                    mStartedEvents.add(evt);
                    listener.onAdsListeningShouldBegin(evt.parentTrack);
                    Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "now listening for track "
                            + evt.parentTrack + " from "
                            + evt.utcStartTime.toString() + " until " + evt.utcEndTime.toString());
                }
                mEvents.remove(i);
                Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "start date " + evt.utcStartTime);
            }
        }

        // Fires on every poll that has a listener, even when no frame changed.
        listener.onSchedulerStep();
    }

    /**
     * AdsTimeFrame does not override equals, so contains matches the same instance. Re-adding a
     * started frame makes it begin again on a later poll. Like the poll, it holds mPauseLock.
     */
    protected void addEvent(AdsTimeFrame evt){
        synchronized (mPauseLock) {
            // No end callback fires for a started frame removed here.
            if (mStartedEvents.contains(evt)){
                mStartedEvents.remove(evt);
            }
            if (!mEvents.contains(evt)) {
                mEvents.add(evt);
                Sync2AdLogger.INSTANCE.log(Log.VERBOSE, TAG, "timeframe added !!!");
            }
        }
    }

    /**
     * Removes frames for that track from both lists without calling onAdsListeningShouldEnd. Like
     * the poll, it holds mPauseLock.
     */
    protected void clearEventsForAdsId(String id){

        synchronized (mPauseLock) {
            for (int i = mEvents.size() - 1 ; i >= 0 ; i--){

                AdsTimeFrame evt = mEvents.get(i);
                // A null trackId here makes equals throw. A null id matches nothing.
                if (evt != null && evt.parentTrack != null
                        && evt.parentTrack.trackId.equals(id)){
                    mEvents.remove(i);
                }
            }

            for (int i = mStartedEvents.size() - 1 ; i >= 0 ; i--){

                AdsTimeFrame evt = mStartedEvents.get(i);
                if (evt != null && evt.parentTrack != null
                        && evt.parentTrack.trackId.equals(id)){
                    mStartedEvents.remove(i);
                }
            }
        }
    }

    @SuppressWarnings("unused")
    protected ArrayList<AdsTimeFrame> getAllEvents(){
        // A new list with started frames first and then pending ones, built under the lock so its
        // contents come from one moment between polls.
        ArrayList<AdsTimeFrame> ret = new ArrayList<>();
        synchronized (mPauseLock) {
            ret.addAll(mStartedEvents);
            ret.addAll(mEvents);
        }
        return ret;
    }
}
