/*
 * Sends MediarithmicsEvents to the DMP: each event, whether passed to track directly or posted on
 * the default EventBus, is added to one shared activity, and the whole activity is then posted
 * through the Retrofit service. A scheduler thread also sends a ping carrying the user account id
 * every 25 minutes. destroy must be called to stop the pings, release the activity and
 * unsubscribe. After that, track drops every event.
 */
package com.fennelor.sync2ad.dmp.mediarithmics.tracking;

import android.util.Log;

import com.fennelor.sync2ad.dmp.mediarithmics.activity.MediarithmicsActivity;
import com.fennelor.sync2ad.dmp.mediarithmics.event.EventNames;
import com.fennelor.sync2ad.dmp.mediarithmics.event.EventProperties;
import com.fennelor.sync2ad.dmp.mediarithmics.event.MediarithmicsEvent;
import com.fennelor.sync2ad.dmp.mediarithmics.service.MediarithmicsService;
import com.fennelor.sync2ad.dmp.tracking.Tracker;
import com.fennelor.sync2ad.logger.LoggerType;
import com.fennelor.sync2ad.logger.Sync2AdLogger;
import com.fennelor.sync2ad.logger.formatter.FormatterLogsHelper;
import com.fennelor.sync2ad.logger.mediarithmics.MediarithmicsLogFormatter;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This class provides a method to track the MediarithmicsEvents send by the application.
 */
public class MediarithmicsTracking implements Tracker<MediarithmicsEvent> {

    private static final String TAG = MediarithmicsTracking.class.getName();
    /**
     * Used both as the initial delay and as the period, so the first ping comes 25 minutes after
     * construction.
     */
    private static final int DELAY = 25; // ping interval, in minutes
    private MediarithmicsService service;
    private MediarithmicsActivity activity;
    private ScheduledExecutorService pingScheduler;

    MediarithmicsTracking(MediarithmicsActivity activity, MediarithmicsService service) {
        this.service = service;
        this.activity = activity;
        pingScheduler = Executors.newSingleThreadScheduledExecutor();
        // Fixed rate: if one run is late, the next is not pushed back. The runnable reads the
        // account id from the activity passed to the constructor, not from the field.
        pingScheduler.scheduleAtFixedRate(
                new Runnable() {
                    @Override
                    public void run() {
                        MediarithmicsEvent event = new MediarithmicsEvent(EventNames.PING);
                        event.setStringProperty(EventProperties.SYNC2AD_ID, activity.getUserAccountId());
                        track(event);
                    }
                },
                DELAY,
                DELAY,
                TimeUnit.MINUTES);

        // Registers this tracker so that EventBus delivers posted MediarithmicsEvents to the
        // @Subscribe track method.
        EventBus.getDefault().register(this);
    }

    @Override
    public synchronized void destroy() {
        // Synchronized with track, so a ping or an event still on its way finds no activity
        // afterwards and is dropped.
        if (activity != null) {
            activity.destroy();
            activity = null;
        }
        if (pingScheduler != null && !pingScheduler.isShutdown()) {
            // shutdown stops future pings but lets a running one finish; that run then reaches
            // track after the activity was nulled and is dropped.
            pingScheduler.shutdown();
            pingScheduler = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Synchronized: pings on the scheduler thread and events posted on other threads share the
     * activity, which each call changes and sends.
     */
    @Subscribe
    @Override
    public synchronized void track(MediarithmicsEvent event) {
        if (event != null && activity != null) {
            // The activity accumulates events, and each call sends the whole activity with the new
            // event added, not the event alone.
            activity.addEvent(event);
            if (service != null) {
                Call<Void> call = service.sendActivity(activity);
                // Sent asynchronously. The result is only logged, and a failed send is not
                // retried.
                call.enqueue(new TrackCallback());
                if (!event.getEventName().equals(EventNames.PING)) {
                    String format = FormatterLogsHelper.formatLogs(new MediarithmicsLogFormatter(event));
                    // Logs non-ping events once the send is queued, to both outputs at once, since
                    // the two LoggerType flags are combined with bitwise OR.
                    Sync2AdLogger.INSTANCE.log(Log.INFO, TAG, format, LoggerType.NATIVE_LOG | LoggerType.DMP_LOG);
                }
            }
        }
    }

    /**
     * Static, so a pending call holds no reference to the tracker.
     */
    private static class TrackCallback implements Callback<Void> {
        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
            Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, response.message());
        }

        @Override
        public void onFailure(Call<Void> call, Throwable t) {
            Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, t.getMessage());
        }
    }

}
