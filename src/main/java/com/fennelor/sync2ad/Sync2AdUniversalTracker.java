/*
 * Sends Google Analytics app-view hits for SDK events through one shared tracker. The static Track
 * entry point builds the singleton for a tracking id and refreshes its hosting-app label from the
 * parameters. It then dispatches the TrackingType to the matching event method. Each event method
 * sets the screen name, writes custom dimensions (event name in 1, hosting app in 6) and hands the
 * builder to TrackAndSend. TrackAndSend stamps dimension 17, logs the hit as built, then fills
 * every dimension and metric the report expects with "-" or "0" before sending. Timing metrics
 * come from three timestamps on the instance (last start, last mic opening, last status change),
 * so each duration depends on which of those events came before it.
 */
package com.fennelor.sync2ad;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fennelor.sync2ad.logger.LoggerType;
import com.fennelor.sync2ad.logger.Sync2AdLogger;
import com.fennelor.sync2ad.logger.formatter.FormatterLogsHelper;
import com.fennelor.sync2ad.logger.universaltracker.UniversalTrackerLogFormatter;

import java.util.Map;

public class Sync2AdUniversalTracker implements Sync2AdTrackingInterface {
    private static Sync2AdUniversalTracker mInstance;
    /**
     * Static and written only by the constructor; it stays null if setup failed, and the id-based
     * Track checks it before dispatching.
     */
    private static Tracker mTracker;
    /**
     * Starts at 0 and is set by resetStatusTime; onSync2AdStopped reports whole seconds since it
     * as metric 2.
     */
    private long activationTime; // set on each start
    /**
     * Starts at 0; set by onMicOpened and restarted by each end-of-FG/BG report made while the mic
     * is open. Metric 1 counts from it.
     */
    private long listeningTime; // last time the mic was opened
    /**
     * Starts at construction time and is set again by start, stop, mic-close and end-of-phase
     * events, the last four after their hit is sent; metric 3 counts seconds from it.
     */
    private long statusTime; // last time when the state changed
    private boolean userInteracted;
    /**
     * Sent as dimension 6 by every event method.
     */
    private String mHostingApp;
    private String mUATrackingId;
    private static String TAG = Sync2AdUniversalTracker.class.getName();

    /**
     * Custom metric indexes: 1 is listening seconds, 2 is seconds since start, 3 is seconds since
     * the last status change.
     */
    private final static int METRIC_1 = 1;
    private final static int METRIC_2 = 2;
    private final static int METRIC_3 = 3;
    // datas : custom dimensions, screen names, and values defines for specific datas
    private final static String BACKGROUND = "BG";
    /**
     * Together with BACKGROUND, the value of dimension 5, picked from the app's foreground state.
     */
    private final static String FOREGROUND = "FG";
    /**
     * Event names written into dimension 1 by onInitTeaser, onEndOfFG, onEndOfBG and
     * onPackageDownloaded.
     */
    private final static String INIT_TEASER = "INIT_TEASER";
    private final static String ENDOFFG = "S2AD_ENDOFFG";
    private final static String ENDOFBG = "S2AD_ENDOFBG";
    private final static String PACKAGE_DL = "PACKAGE_DL";
    public final static String TEASER = "S2Ad Teaser";
    public final static String EXPANDED = "S2Ad Expanded";
    private final static String WEBVIEW = "S2Ad Webview";
    /**
     * Screen name set on the tracker by every event method; TrackingFromPackage uses the caller's
     * name instead.
     */
    private final static String GENERIC_DATA = "S2Ad Generic Data";
    /**
     * Values callers can pass as surfaceSource, which onInitTeaser stores in dimension 9.
     */
    public final static String SURFACE_SOURCE_TRIGGER = "acr";
    public final static String SURFACE_SOURCE_PUSH = "push";
    public final static String SURFACE_SOURCE_NOTIF = "notification";
    /**
     * Values for cancelCause, stored in dimension 8 by onCampaignDisplayCancelled.
     */
    public final static String CANCEL_CAUSE_TARGETING = "Targeting";
    public final static String CANCEL_CAUSE_CAPPING = "Capping";
    /**
     * Custom dimension indexes; HitBuilders stores dimension n under the key "&cd" plus n
     * (CUSTOM_6 becomes "&cd6"), which CompleteWithAllDimensionsAndMetrics relies on.
     */
    protected final static int CUSTOM_1 = 1;
    protected final static int CUSTOM_2 = 2;
    protected final static int CUSTOM_3 = 3;
    protected final static int CUSTOM_4 = 4;
    protected final static int CUSTOM_5 = 5;
    protected final static int CUSTOM_6 = 6;
    protected final static int CUSTOM_7 = 7;
    protected final static int CUSTOM_8 = 8;
    protected final static int CUSTOM_9 = 9;
    protected final static int CUSTOM_10 = 10;
    protected final static int CUSTOM_12 = 12;
    protected final static int CUSTOM_13 = 13;
    protected final static int CUSTOM_15 = 15;
    protected final static int CUSTOM_17 = 17;


    /**
     * A null id returns null. Later calls with a different id still return the instance built with
     * the first id, once its tracker is set up; until then each call builds it again.
     */
    public static synchronized Sync2AdUniversalTracker getInstance(String UATrackingId) {
        if(UATrackingId == null)
            return null;
        if(mInstance == null || mTracker == null)
            mInstance = new Sync2AdUniversalTracker(UATrackingId);
        return mInstance;
    }

    private Sync2AdUniversalTracker(String UATrackingId) {
        mUATrackingId = UATrackingId;
        activationTime = 0;
        listeningTime = 0;
        statusTime = System.currentTimeMillis();
        userInteracted = false;
        // Default label "appId-appName"; Track replaces it through updateHostingApp before each
        // dispatched event.
        mHostingApp = Sync2Ad.getInstance().mAppId + "-" + AdsManager.getInstance().mSettingsManager.getAppName();
        try// get Tracker instance which can be use to send data to google analytics
        {
            Context context = Sync2Ad.getInstance().getActivity().getApplicationContext();
            // Failure is only logged: the tracker stays unset, and getInstance builds it again.
            mTracker = GoogleAnalytics.getInstance(context).newTracker(mUATrackingId);
            // The same string is sent as dimension 17 on every hit.
            mTracker.setAppVersion("2.3.1.1");
        } catch (Exception e) {
            Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e.getMessage());
        }
    }

    /**
     * Joins id and name with "-", so id 12 and name "Intro" give "12-Intro"; a null track gives
     * null.
     */
    private String getTrackId(AdsTrack track) {
        return (track != null) ? (track.trackId + "-" + track.trackName) : null;
    }

    @Override
    public void updateHostingApp(String hostingApp) {
        // Called by Track before each dispatch, so the label from the latest params is the one
        // sent.
        mHostingApp = hostingApp;
    }

    /**
     * Rebuilds params.HostingApp on every call, discarding any value the caller set. A null id, or
     * a tracker that could not be set up, makes the event a silent no-op.
     */
    static void Track(TrackingType t, String UATrackingId, Sync2AdTrackingParameters params) {
        params.HostingApp = Sync2Ad.getInstance().mAppId + "-" + AdsManager.getInstance().mSettingsManager.getAppName();
        Sync2AdUniversalTracker tracker = Sync2AdUniversalTracker.getInstance(UATrackingId);
        if(tracker != null && mTracker != null)
            Track(t, tracker, params);
    }

    static void TrackFromPackage(String screenName, String UATrackingId, Map<String, String> dimensionList, Map<String, String> metricList) { // method called from the SDK package download mechanism
        // A null id skips the hit; any exception after that, such as a non-numeric key, is caught
        // and logged inside TrackingFromPackage.
        if(UATrackingId != null)
            getInstance(UATrackingId).TrackingFromPackage(screenName, dimensionList, metricList);
    }

    public static void Track(TrackingType t, Sync2AdTrackingInterface trackUtilObj, Sync2AdTrackingParameters params) {
        // Set first so the event method called below writes the hosting app taken from params into
        // dimension 6.
        trackUtilObj.updateHostingApp(params.HostingApp);
        // Each of the twelve TrackingType values has a case that passes only the params fields
        // that event uses; there is no default.
        switch (t) {
            case onTrackDetection:
                trackUtilObj.onTrackDetection(params.Campaign, params.Track, params.SampleName);
                break;
            case onCampaignPush:
                trackUtilObj.onCampaignPush(params.Campaign);
                break;
            case onCampaignDisplayNotification:
                trackUtilObj.onCampaignDisplayNotification(params.Campaign, params.Track, params.SampleName);
                break;
            case onCampaignDisplayCancelled:
                trackUtilObj.onCampaignDisplayCancelled(params.Campaign, params.CancelCause, params.PushType);
                break;
            case onSync2AdStarted:
                trackUtilObj.onSync2AdStarted();
                break;
            case onSync2AdStopped:
                trackUtilObj.onSync2AdStopped();
                break;
            case onMicOpened:
                trackUtilObj.onMicOpened();
                break;
            case onMicClosed:
                trackUtilObj.onMicClosed(params.AppInForeground);
                break;
            case onEndOfFG:
                trackUtilObj.onEndOfFG(params.AppInForeground, params.MicOpened);
                break;
            case onEndOfBG:
                trackUtilObj.onEndOfBG(params.AppInForeground, params.MicOpened);
                break;
            case onPackageDownloaded:
                trackUtilObj.onPackageDownloaded(params.Campaign);
                break;
            case onInitTeaser:
                trackUtilObj.onInitTeaser(params.Campaign, params.Track, params.PushType, params.SurfaceSource);
                break;
        }
    }

    private Map<String, String> CompleteWithAllDimensionsAndMetrics(Map<String, String> hitsMap) {
        // Nested calls cover dimensions 1–10, 12, 13, 15 and 17, then metrics 1–4; their order
        // does not matter because each call checks only its own key. Example: a MIC_OPENED hit
        // carries cd1, cd6 and cd17, so the other 11 dimensions get "-" and all four metrics get
        // "0".
        return AddMetricIfNotExists(AddMetricIfNotExists(AddMetricIfNotExists(AddMetricIfNotExists(AddDimensionIfNotExists(AddDimensionIfNotExists(AddDimensionIfNotExists(AddDimensionIfNotExists(AddDimensionIfNotExists(AddDimensionIfNotExists(AddDimensionIfNotExists(AddDimensionIfNotExists(AddDimensionIfNotExists(AddDimensionIfNotExists(AddDimensionIfNotExists(AddDimensionIfNotExists(AddDimensionIfNotExists(AddDimensionIfNotExists(hitsMap, "&cd" + CUSTOM_1), "&cd" + CUSTOM_2), "&cd" + CUSTOM_3), "&cd" + CUSTOM_4), "&cd" + CUSTOM_5), "&cd" + CUSTOM_6), "&cd" + CUSTOM_7), "&cd" + CUSTOM_8), "&cd" + CUSTOM_9), "&cd" + CUSTOM_10), "&cd" + CUSTOM_12), "&cd" + CUSTOM_13), "&cd" + CUSTOM_15), "&cd" + CUSTOM_17), "&cm" + METRIC_1), "&cm" + METRIC_2), "&cm" + METRIC_3), "&cm4");
    }

    private Map<String, String> AddDimensionIfNotExists(Map<String, String> hitsMap, String customKey) {
        // Mutates and returns the same map so the calls can be nested; keys already present keep
        // their values.
        if (!hitsMap.containsKey(customKey))
            hitsMap.put(customKey, "-"); // add missing custom dimension with a placeholder char
        return hitsMap;
    }

    private Map<String, String> AddMetricIfNotExists(Map<String, String> hitsMap, String customKey) {
        if (!hitsMap.containsKey(customKey))
            hitsMap.put(customKey, "0"); // add missing custom metric as 0
        return hitsMap;
    }

    private void LogTracking(String screenName, Map<String, String> hitsMap) {
        String log = FormatterLogsHelper.formatLogs(new UniversalTrackerLogFormatter(screenName, hitsMap));
        Sync2AdLogger.INSTANCE.log(Log.INFO, TAG, log, LoggerType.NATIVE_LOG | LoggerType.UNIVERSAL_TRACKER_LOG);
    }
    @Override
    public void TrackingFromPackage(String screenName, Map<String, String> dimensionList, Map<String, String> metricList) {
        try {
            // Uses the caller's screen name rather than GENERIC_DATA, and sets no hosting-app
            // dimension of its own.
            mTracker.setScreenName(screenName);
            HitBuilders.AppViewBuilder builder = new HitBuilders.AppViewBuilder();
            // Set before the list entries, so a dimensionList entry keyed "17" replaces it.
            builder.setCustomDimension(CUSTOM_17, "2.3.1.1");
            // Keys are dimension indexes as decimal text, so {"3": "abc"} sets dimension 3 to
            // "abc"; a non-numeric key throws, and the catch drops the whole hit.
            for (Map.Entry<String, String> entry : dimensionList.entrySet())
                builder.setCustomDimension(Integer.parseInt(entry.getKey()), entry.getValue());
            // Values are parsed as floats, so {"1": "12"} sets metric 1 to 12.0.
            for (Map.Entry<String, String> entry : metricList.entrySet())
                builder.setCustomMetric(Integer.parseInt(entry.getKey()), Float.parseFloat(entry.getValue()));
            Map<String, String> hitsMap = builder.build();
            LogTracking(screenName, hitsMap);
            hitsMap = CompleteWithAllDimensionsAndMetrics(hitsMap);
            mTracker.send(hitsMap);
        } catch(Exception e) {
            Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, "Error sending package tracking: " + e.getMessage());
        }
    }

    /**
     * Shared last step of every event method. Unlike TrackingFromPackage, it has no catch, so
     * exceptions reach the event method's caller.
     */
    private void TrackAndSend(String screenName, HitBuilders.AppViewBuilder builder) {
        builder.setCustomDimension(CUSTOM_17, "2.3.1.1");
        Map<String, String> hitsMap = builder.build();
        // Logged before padding, so the log shows only the fields the event itself set.
        LogTracking(screenName, hitsMap);
        hitsMap = CompleteWithAllDimensionsAndMetrics(hitsMap);
        mTracker.send(hitsMap);
    }


    @Override
    public void onTrackDetection(AdsCampaign campaign, AdsTrack track, String sampleName) {
        // A null campaign is reported as "-", the same placeholder that padding uses.
        String campaignIdentifier = "-";
        if (campaign != null)
            campaignIdentifier = campaign.getCampaignId() + "-" + campaign.campaingName;
        String screenName = GENERIC_DATA;
        mTracker.setScreenName(screenName);
        // Dimension 5 reads the foreground state from AdsManager at send time, while onMicClosed
        // and the end-of-phase events take it as a parameter.
        HitBuilders.AppViewBuilder builder = new HitBuilders.AppViewBuilder()
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_1, "AD_DETECTION_ACR")
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_2, campaignIdentifier)
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_3, getTrackId(track))
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_4, sampleName)
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_5, AdsManager.getInstance().isAppInForeground() ? FOREGROUND : BACKGROUND)
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_6, mHostingApp);
        TrackAndSend(screenName, builder);
    }


    @Override
    public void onCampaignPush(AdsCampaign campaign) {
        String screenName = GENERIC_DATA;
        mTracker.setScreenName(screenName);
        // The campaign's push type goes to dimension 15; track and sample dimensions are left to
        // padding.
        HitBuilders.AppViewBuilder builder = new HitBuilders.AppViewBuilder()
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_1, "AD_DETECTION_PUSH")
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_2, campaign.getCampaignId() + "-" + campaign.campaingName)
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_6, mHostingApp)
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_15, campaign.pushType);
        TrackAndSend(screenName, builder);
    }


    @Override
    public void onCampaignDisplayNotification(AdsCampaign campaign, AdsTrack track, String sampleId) {
        String screenName = GENERIC_DATA;
        mTracker.setScreenName(screenName);
        // No dimension 5 is set here, so padding sends "-" for it.
        HitBuilders.AppViewBuilder builder = new HitBuilders.AppViewBuilder()
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_1, "DISPLAY_NOTIFICATION")
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_2, campaign.getCampaignId() + "-" + campaign.campaingName)
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_3, getTrackId(track))
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_6, mHostingApp);
        TrackAndSend(screenName, builder);
    }


    @Override
    public void onCampaignDisplayCancelled(AdsCampaign campaign, String cancelCause, String pushType) {
        String screenName = GENERIC_DATA;
        mTracker.setScreenName(screenName);
        // Dimension 7 carries the campaign's trigMode and dimension 8 the cancel cause, for
        // example CANCEL_CAUSE_CAPPING.
        HitBuilders.AppViewBuilder builder = new HitBuilders.AppViewBuilder()
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_1, "DISPLAY_CANCELLED")
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_2, campaign.getCampaignId() + "-" + campaign.campaingName)
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_5, AdsManager.getInstance().isAppInForeground() ? FOREGROUND : BACKGROUND)
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_6, mHostingApp)
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_7, campaign.trigMode)
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_8, cancelCause);
        // A null or empty push type leaves dimension 15 unset, so padding sends "-".
        if (pushType != null && !pushType.isEmpty())
            builder.setCustomDimension(Sync2AdUniversalTracker.CUSTOM_15, pushType);
        TrackAndSend(screenName, builder);
    }

    /**
     * Resets the activation and status times to now
     */
    protected void resetStatusTime() {
        // Both fields take one clock reading, so metrics 2 and 3 start from the same instant.
        activationTime = statusTime = System.currentTimeMillis();
    }


    @Override
    public void onSync2AdStarted() {
        // Reset before the hit so the next stop measures from this start.
        resetStatusTime();
        String screenName = GENERIC_DATA;
        mTracker.setScreenName(screenName);
        HitBuilders.AppViewBuilder builder = new HitBuilders.AppViewBuilder()
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_1, "S2AD_STARTED")
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_5, AdsManager.getInstance().isAppInForeground() ? FOREGROUND : BACKGROUND)
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_6, mHostingApp);
        TrackAndSend(screenName, builder);
    }


    @Override
    public void onSync2AdStopped() {
        // One reading serves both metrics. Example: started at t=0 s, last status change at t=40
        // s, stopped at t=100 s gives metric 2 = 100 and metric 3 = 60.
        long now = System.currentTimeMillis();
        String screenName = GENERIC_DATA;
        mTracker.setScreenName(screenName);
        HitBuilders.AppViewBuilder builder = new HitBuilders.AppViewBuilder()
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_1, "S2AD_STOPPED")
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_5, AdsManager.getInstance().isAppInForeground() ? FOREGROUND : BACKGROUND)
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_6, mHostingApp)
                .setCustomMetric(METRIC_2, (now - activationTime) / 1000)
                .setCustomMetric(METRIC_3, (now - statusTime) / 1000);
        TrackAndSend(screenName, builder);
        // Read again after sending, so the next interval starts once this hit is out.
        statusTime = System.currentTimeMillis();
    }

    @Override
    public void onMicOpened() {
        // Only listeningTime changes here; statusTime is kept, so metric 3 at the next close still
        // spans from the previous status change.
        listeningTime = System.currentTimeMillis(); // reset
        String screenName = GENERIC_DATA;
        mTracker.setScreenName(screenName);
        HitBuilders.AppViewBuilder builder = new HitBuilders.AppViewBuilder()
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_1, "MIC_OPENED")
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_6, mHostingApp);
        TrackAndSend(screenName, builder);
    }


    @Override
    public void onMicClosed(Boolean appInForeground) {
        long now = System.currentTimeMillis();
        String screenName = GENERIC_DATA;
        mTracker.setScreenName(screenName);
        // Whole seconds by integer division, so 4,500 ms gives 4.
        long metric3 = (now - statusTime) / 1000;
        long metric1 = (now - listeningTime) / 1000;
        // Listening time is capped at the time since the last status change. Example: mic opened
        // 90 s ago, state changed 30 s ago gives metric 1 = 30. This also caps the value while
        // listeningTime is still 0.
        if (metric1 > metric3)
            metric1 = metric3;
        HitBuilders.AppViewBuilder builder = new HitBuilders.AppViewBuilder()
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_1, "MIC_CLOSED")
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_5, appInForeground ? FOREGROUND : BACKGROUND)
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_6, mHostingApp)
                .setCustomMetric(METRIC_1, metric1)
                .setCustomMetric(METRIC_3, metric3);
        TrackAndSend(screenName, builder);
        statusTime = System.currentTimeMillis(); // mic is closed, previously on
    }


    @Override
    public void onEndOfFG(Boolean appInForeground, Boolean micOpened) {
        long now = System.currentTimeMillis();
        String screenName = GENERIC_DATA;
        mTracker.setScreenName(screenName);
        // Metric 3 is always sent; metric 1 is sent only when micOpened is true, otherwise padding
        // sends 0.
        long metric3 = (now - statusTime) / 1000;
        long metric1 = (now - listeningTime) / 1000;
        HitBuilders.AppViewBuilder builder = new HitBuilders.AppViewBuilder()
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_1, ENDOFFG)
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_5, appInForeground ? FOREGROUND : BACKGROUND)
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_6, mHostingApp)
                .setCustomMetric(METRIC_3, metric3); //time since last status change
        if (micOpened)
        {
            if (metric1 > metric3)
                metric1 = metric3;
            builder.setCustomMetric(METRIC_1, metric1);
            // Restarts listening so the next close or end-of-phase report counts only from this
            // boundary.
            listeningTime = System.currentTimeMillis();
        }
        TrackAndSend(screenName, builder);
        statusTime = System.currentTimeMillis();
    }


    /**
     * Same steps as onEndOfFG, differing only in the event name ENDOFBG.
     */
    @Override
    public void onEndOfBG(Boolean appInForeground, Boolean micOpened) {
        long now = System.currentTimeMillis();
        String screenName = GENERIC_DATA;
        mTracker.setScreenName(screenName);
        long metric3 = (now - statusTime) / 1000;
        long metric1 = (now - listeningTime) / 1000;
        HitBuilders.AppViewBuilder builder = new HitBuilders.AppViewBuilder()
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_1, ENDOFBG)
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_5, appInForeground ? FOREGROUND : BACKGROUND)
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_6, mHostingApp)
                .setCustomMetric(METRIC_3, metric3); //time since last status change
        if (micOpened) {
            if (metric1 > metric3)
                metric1 = metric3;
            builder.setCustomMetric(METRIC_1, metric1);
            listeningTime = System.currentTimeMillis();
        }
        TrackAndSend(screenName, builder);
        statusTime = System.currentTimeMillis();
    }

    @Override
    public void onPackageDownloaded(AdsCampaign campaign) {
        String screenName = GENERIC_DATA;
        mTracker.setScreenName(screenName);
        // Event name PACKAGE_DL; track and timing fields are left to padding.
        HitBuilders.AppViewBuilder builder = new HitBuilders.AppViewBuilder()
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_1, PACKAGE_DL)
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_2, campaign.getCampaignId() + "-" + campaign.campaingName)
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_5, AdsManager.getInstance().isAppInForeground() ? FOREGROUND : BACKGROUND)
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_6, mHostingApp);
        TrackAndSend(screenName, builder);
    }


    @Override
    public void onInitTeaser(AdsCampaign campaign, AdsTrack track, String pushType, String surfaceSource) {
        String screenName = GENERIC_DATA;
        mTracker.setScreenName(screenName);
        HitBuilders.AppViewBuilder builder = new HitBuilders.AppViewBuilder()
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_1, INIT_TEASER)
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_2, campaign.getCampaignId() + "-" + campaign.campaingName)
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_6, mHostingApp)
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_7, campaign.trigMode)
                .setCustomDimension(Sync2AdUniversalTracker.CUSTOM_9, surfaceSource);
        // Dimension 15 is sent only when trigMode is "push", the same text as SURFACE_SOURCE_PUSH.
        // Calling equals on the literal means a null trigMode just skips it.
        if ("push".equals(campaign.trigMode))
            builder.setCustomDimension(Sync2AdUniversalTracker.CUSTOM_15, campaign.pushType);
        // A null track leaves dimension 3 to padding instead of passing the null from getTrackId.
        if (track != null)
            builder.setCustomDimension(Sync2AdUniversalTracker.CUSTOM_3, getTrackId(track));
        TrackAndSend(screenName, builder);
    }

    /**
     * Chooses the event method in Track(t, trackUtilObj, params); a new value needs a matching
     * case there, or it is silently ignored.
     */
    public enum TrackingType {
        onTrackDetection,
        onCampaignPush,
        onCampaignDisplayNotification,
        onCampaignDisplayCancelled,
        onSync2AdStarted,
        onSync2AdStopped,
        onMicOpened,
        onMicClosed,
        onEndOfFG,
        onEndOfBG,
        onPackageDownloaded,
        onInitTeaser
    }

}
