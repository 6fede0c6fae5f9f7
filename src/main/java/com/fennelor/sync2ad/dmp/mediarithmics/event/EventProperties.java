/*
 * Lists the property keys that go into a MediarithmicsEvent's properties Bundle, which its setters
 * take as their key argument. Each key maps to one value, so setting the same key twice on one
 * event keeps only the last value.
 */
package com.fennelor.sync2ad.dmp.mediarithmics.event;

/**
 * This class provides all event properties for mediarithmics.
 */

public class EventProperties {
    /**
     * The periodic ping in MediarithmicsTracking puts the user account id under this key.
     */
    public static final String SYNC2AD_ID = "sync2ad_id";
    public static final String ENV = "env";
    public static final String SDK_VERSION = "sdk_version";
    public static final String OS_VERSION = "os_version";
    public static final String DEVICE_TYPE = "device_type";
    public static final String IS_GRANTED = "is_granted";
    public static final String NETWORK_TYPE = "network_type";
    public static final String WIFI_NAME = "wifi_name";
    public static final String CAMPAIGN_NAME = "campaign_name";
    public static final String TRIGGER = "trigger";
    public static final String INTERACTION_TARGET = "interaction_target";
    public static final String PACKAGE_NAME = "package_name";
    public static final String OPT_IN = "opt_in";
    public static final String CANCEL_REASON = "cancel_reason";
    public static final String AUDIOTRACK_ID = "audiotrack_id";
}
