/*
 * Names the events sent to the mediarithmics DMP, as public string constants that callers put on a
 * MediarithmicsEvent, plus getTrigger, which turns a push type into one of four trigger event
 * names. The three push trigger names are private, so callers reach them only through getTrigger.
 */
package com.fennelor.sync2ad.dmp.mediarithmics.event;

/**
 * This class provides all event names for mediarithmics
 */

public class EventNames {
    public static final String COMPLETION_VIDEO_0 = "completion-video-0";
    public static final String COMPLETION_VIDEO_25 = "completion-video-25";
    public static final String COMPLETION_VIDEO_50 = "completion-video-50";
    public static final String COMPLETION_VIDEO_75 = "completion-video-75";
    public static final String COMPLETION_VIDEO_100 = "completion-video-100";

    public static final String USER_INTERACTION = "user-interaction";
    public static final String DISPLAY_CANCEL = "display-cancel";
    public static final String MANUAL_CLOSE = "manual-close";

    public static final String SDK_STARTED = "sdk-started";
    public static final String PRINT = "print";
    /**
     * MediarithmicsTracking compares event names with this constant to skip logging for pings.
     */
    public static final String PING = "$ping";

    public static final String TRIGGER_ACR = "trigger-acr";
    private static final String TRIGGER_CROWD_PUSH = "trigger-crowd-push";
    private static final String TRIGGER_MANUAL_PUSH = "trigger-manual-push";
    private static final String TRIGGER_TVA_PUSH = "trigger-tva-push";

    public static final String MIC_OPEN = "mic-open";
    public static final String MIC_CLOSE = "mic-close";

    public static final String PERMISSION_GPS_UPDATE = "permission-gps-update";
    public static final String PERMISSION_MIC_UPDATE = "permission-mic-update";


    /**
     * Matches pushType exactly and is case-sensitive: "tva", "manual" and "crowd" select their
     * push trigger, and any other string, such as "TVA" or "", falls to TRIGGER_ACR. A null
     * pushType makes the String switch throw NullPointerException.
     */
    public static String getTrigger(String pushType) {
        String trigger;
        switch (pushType) {
            case "tva":
                trigger = TRIGGER_TVA_PUSH;
                break;
            case "manual":
                trigger = TRIGGER_MANUAL_PUSH;
                break;
            case "crowd":
                trigger = TRIGGER_CROWD_PUSH;
                break;
            default:
                trigger = TRIGGER_ACR;
                break;
        }
        return trigger;
    }
}
