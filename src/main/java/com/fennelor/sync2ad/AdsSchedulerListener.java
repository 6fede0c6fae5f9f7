/*
 * Scheduler callbacks: a track's frame begins or ends, and each poll completes.
 */
package com.fennelor.sync2ad;

public interface AdsSchedulerListener {

    void onAdsListeningShouldBegin(AdsTrack track);
    void onAdsListeningShouldEnd(AdsTrack track);
    void onSchedulerStep();
}
