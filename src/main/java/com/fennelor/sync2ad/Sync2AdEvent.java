/*
 * Describes one ad-related event: its type, the campaign, track or extra URL involved, a trigger
 * string, a notification flag, an active flag and its creation time in epoch milliseconds. Each
 * protected constructor draws a new id from a class-wide counter, while getCopy reuses the
 * original's id. Every event starts active. setInactive switches that off, and destroy clears the
 * references while keeping the id and timestamp.
 */
package com.fennelor.sync2ad;

import java.net.URL;
import java.util.Date;

public class Sync2AdEvent {

    public enum EventType
    {
        AD_DETECTION,
        AD_DETECTION_PERIOD_START,
        AD_DETECTION_PERIOD_STOP,
        AD_PUSHED,
        AD_TEASER_OPENED,
        AD_EXTENDED_OPENED,
        AD_CLOSED
    }

    private boolean mNotifEvent;
    private int mId;
    private String mTrigger;
    private boolean mActiveEvent;
    private long mTimestamp;
    /**
     * Shared by all events and pre-incremented, so the first event built by a protected
     * constructor gets id 1, the next one 2, and so on.
     */
    private static int ID = 0;
    public EventType type;
    public AdsCampaign campaign;
    public AdsTrack track;
    public URL extra_url;


    /**
     * Called only by getCopy. It takes the id as given instead of drawing a new one, and it stamps
     * the copy with the current time rather than the original's time.
     */
    private Sync2AdEvent(int id, EventType type, AdsCampaign c, AdsTrack trk, URL extra_url, boolean notif) {
        mId = id;
        this.type = type;
        campaign = c;
        track = trk;
        this.extra_url = extra_url;
        mActiveEvent = true;
        mTimestamp = new Date().getTime();
        mNotifEvent = notif;
    }

    protected void setTrigger(String trigger) {
        mTrigger = trigger;
    }

    protected Sync2AdEvent(EventType type) {
        this.type = type;
        this.mActiveEvent = true;
        this.mId = ++ID;
        mTimestamp = new Date().getTime();
    }

    protected Sync2AdEvent(EventType type, AdsTrack track) {
        this.type = type;
        this.track = track;
        this.mActiveEvent = true;
        this.mId = ++ID;
        mTimestamp = new Date().getTime();
    }

    protected Sync2AdEvent(EventType type, AdsTrack track, AdsCampaign campaign) {
        this.type = type;
        this.track = track;
        this.campaign = campaign;
        this.mActiveEvent = true;
        this.mId = ++ID;
        mTimestamp = new Date().getTime();
    }

    /**
     * The only constructor that sets the notification flag; every other constructor leaves it
     * false.
     */
    protected Sync2AdEvent(EventType type, AdsTrack track, AdsCampaign campaign, boolean notif) {
        this.type = type;
        this.track = track;
        this.campaign = campaign;
        this.mActiveEvent = true;
        this.mId = ++ID;
        mTimestamp = new Date().getTime();
        mNotifEvent = notif;
    }

    protected Sync2AdEvent(EventType type, AdsCampaign campaign) {
        this.type = type;
        this.campaign = campaign;
        this.mActiveEvent = true;
        this.mId = ++ID;
        mTimestamp = new Date().getTime();
    }

    protected Sync2AdEvent(EventType type, AdsCampaign campaign, URL url) {
        this.type = type;
        this.campaign = campaign;
        this.mActiveEvent = true;
        this.extra_url = url;
        this.mId = ++ID;
        mTimestamp = new Date().getTime();
    }

    protected Sync2AdEvent(EventType type, AdsTrack track, URL url) {
        this.type = type;
        this.track = track;
        this.extra_url = url;
        this.mActiveEvent = true;
        this.mId = ++ID;
        mTimestamp = new Date().getTime();
    }

    protected  void destroy() {
        campaign = null;
        track = null;
        extra_url = null;
        type = null;
    }

    protected void setInactive() {
        this.mActiveEvent = false;
    }

    public boolean isActive() {
        return this.mActiveEvent;
    }

    public boolean isNotification() {
        return mNotifEvent;
    }

    public long getTimestamp() {
        return  mTimestamp;
    }

    protected int getId() {
        return mId;
    }

    protected String getTrigger() {
        return mTrigger;
    }

    /**
     * The copy keeps the id, type, references, notification flag and trigger. It is active even if
     * this event was set inactive, and its timestamp is the time of copying.
     */
    protected Sync2AdEvent getCopy() {

        Sync2AdEvent evt = new Sync2AdEvent(this.mId, this.type, this.campaign, this.track, this.extra_url, this.mNotifEvent);
        evt.setTrigger(mTrigger);
        return evt;
    }
}
