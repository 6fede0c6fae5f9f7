package com.fennelor.sync2ad.dmp.mediarithmics.event;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

/**
 * This class represents a basic mediarithmics event, which is to be sent to mediarithmics dmp.
 * It contains an event name, a creation timestamp and a Bundle of different properties.
 */

public class MediarithmicsEvent {

    /**
     * These "$" names apply wherever Gson serializes this class by reflection.
     */
    @SerializedName("$ts")
    private final long ts;

    @SerializedName("$event_name")
    private final String eventName;

    @SerializedName("$properties")
    private Bundle properties;

    public MediarithmicsEvent(String eventName) {
        this.eventName = eventName;
        // The timestamp is taken at construction, not at send time.
        this.ts = System.currentTimeMillis();
        properties = new Bundle();
    }

    /**
     * After destroy, the setters throw NullPointerException and getProperties returns null.
     */
    public void destroy() {
        properties.clear();
        properties = null;
    }

    /**
     * The setters return this so that calls can be chained. Setting an existing key replaces its
     * value.
     */
    public MediarithmicsEvent setStringProperty(String key, String value) {
        properties.putString(key, value);
        return this;
    }

    public MediarithmicsEvent setIntProperty(String key, int value) {
        properties.putInt(key, value);
        return this;
    }

    public MediarithmicsEvent setBooleanProperty(String key, boolean value) {
        properties.putBoolean(key, value);
        return this;
    }

    public long getTs() {
        return ts;
    }

    public String getEventName() {
        return eventName;
    }

    public Bundle getProperties() {
        return properties;
    }

}
