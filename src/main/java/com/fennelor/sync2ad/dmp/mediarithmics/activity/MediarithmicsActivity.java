/*
 * Gson-mapped activity record whose fields serialize under dollar-prefixed names and which holds
 * at most one event. On creation it is stamped with the creation time, type APP_VISIT and status
 * IN_SESSION. Setters fill the ids and addEvent replaces any held event. destroy releases every
 * event and nulls the list, so addEvent cannot be used afterwards.
 */
package com.fennelor.sync2ad.dmp.mediarithmics.activity;

import com.google.gson.annotations.SerializedName;
import com.fennelor.sync2ad.dmp.mediarithmics.event.MediarithmicsEvent;

import java.util.ArrayList;

public class MediarithmicsActivity {
    @SerializedName("$app_id")
    private String appId;
    @SerializedName("$user_account_id")
    private String userAccountId;
    @SerializedName("$user_agent_id")
    private String userAgentId;
    @SerializedName("$ts")
    private long ts;
    @SerializedName("$type")
    private String type;
    @SerializedName("$session_status")
    private String sessionStatus;
    @SerializedName("$events")
    private ArrayList<MediarithmicsEvent> mediarithmicsEvents;

    /**
     * Package-private, so other packages obtain instances through MediarithmicsActivityFactory.
     */
    MediarithmicsActivity() {
        this.ts = System.currentTimeMillis();
        this.type = "APP_VISIT";
        this.sessionStatus = "IN_SESSION";
        mediarithmicsEvents = new ArrayList<>();
    }

    public void destroy() {
        for (MediarithmicsEvent evt : mediarithmicsEvents) {
            evt.destroy();
        }
        mediarithmicsEvents.clear();
        mediarithmicsEvents = null;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUserAccountId(String accountId) {
        this.userAccountId = accountId;
    }

    public String getUserAccountId() {
        return this.userAccountId;
    }

    public void setAdvertisingId(String advertisingId) {
        // Stored with a fixed prefix, so an id "abc" becomes "mob:and:raw:abc".
        this.userAgentId = "mob:and:raw:" + advertisingId;
    }

    public void addEvent(MediarithmicsEvent mediarithmicsEvent) {
        // only one event is kept
        if (!mediarithmicsEvents.isEmpty()) mediarithmicsEvents.clear();
        mediarithmicsEvents.add(mediarithmicsEvent);
    }
}
