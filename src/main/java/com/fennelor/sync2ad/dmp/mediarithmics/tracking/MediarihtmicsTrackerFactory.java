/*
 * Builds MediarithmicsTracking instances from an activity and a service through the shared
 * TrackerFactory interface.
 */
package com.fennelor.sync2ad.dmp.mediarithmics.tracking;

import com.fennelor.sync2ad.dmp.mediarithmics.activity.MediarithmicsActivity;
import com.fennelor.sync2ad.dmp.mediarithmics.service.MediarithmicsService;
import com.fennelor.sync2ad.dmp.tracking.Tracker;
import com.fennelor.sync2ad.dmp.tracking.TrackerFactory;

import java.lang.ref.WeakReference;

/**
 * This factory create mediarithmics tracker instances.
 */

public class MediarihtmicsTrackerFactory implements TrackerFactory {

    /**
     * Weak references, so the factory alone does not keep the service or activity from being
     * garbage collected.
     */
    private final WeakReference<MediarithmicsService> service;
    private final WeakReference<MediarithmicsActivity> activity;

    public MediarihtmicsTrackerFactory(MediarithmicsActivity activity, MediarithmicsService service) {
        this.service = new WeakReference<>(service);
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public Tracker createTracker() {
        // Returns null from get() for a collected referent, and the tracker is then built with
        // that null. Each call makes a new tracker with its own ping scheduler and EventBus
        // subscription.
        return new MediarithmicsTracking(activity.get(), service.get());
    }

}
