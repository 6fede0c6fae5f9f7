package com.fennelor.sync2ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.fennelor.sync2ad.logger.LoggerType;
import com.fennelor.sync2ad.logger.MessageLogEvent;
import com.fennelor.sync2ad.logger.Sync2AdLogger;
import com.fennelor.sync2ad.logger.loggly.Loggly;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Define the main interface to use the Sync2Ad SDK.
 * <p>
 * Sync2Ad allow an applicative designer easily integrate our technology to manage interactive advertising. To use this
 * class, you must instantiate it with the {@link Sync2Ad#getInstance()} method.
 * <p>
 * A typical sequence to integrate Sync2Ad is as follow :
 * <ul>
 * <li>Start Sync2Ad controller with one of the available start method</li>
 * <li>Implements {@link Sync2AdListener} listener to manage session of interactive ads.</li>
 * <li>handle application's notifications with {@link Sync2Ad#handleApplicationState(Intent, NotificationType)} to
 * deserialize ads campaign's {@link Sync2AdEvent} when application is in background.</li>
 * <li>call {@link Sync2Ad#updateActivity(Activity)} to tell Sync2Ad in witch activity to display Ads</li>
 * <li>Use {@link Sync2Ad#startAds(Sync2AdEvent)} method to display advertising</li>
 * </ul>
 * </p>
 */
public final class Sync2Ad {

    private static final String TAG = "com.fennelor.sync2ad.Sync2Ad";

    private static final String S2AD_NOTIF_ICON = "s2ad_notif_icon";
    private static final String S2AD_NOTIF_WHITE_ICON = "s2ad_notif_white_icon";
    private static final String S2AD_DEFAULT_NOTIF_ICON = "ic_launcher";
    private static final String RESOURCE_TYPE_DRAWABLE = "drawable";
    private static final String RESOURCE_TYPE_LAYOUT = "layout";

    private String mAdvertisingID;

    private static Sync2Ad mInstance;
    protected String mAppId;
    private Context mContext;
    private URL mEndPoint;
    private AdsManager mS2adManager;

    // Create an instance of AdManagerListener to listen to Sync2Ad SDK's requests
    private AdsManagerListener mAdsManagerListener = new AdsManagerListener() {

        @Override
        public void onError(Error error, String errorMessage) {
        }

        /**
         * method called on ACR detection
         *
         * @param payload Result of the audio analysis containing detected ADS
         */
        @Override
        public void onAdsDetectionResult(AdsDetectionResult payload) {
            // This locks the anonymous listener object, not the Sync2Ad instance. The callbacks
            // are serialized with each other but not with Sync2Ad's own synchronized blocks.
            synchronized (this) {
                if (mIsOpeningOrRuning) {
// ignore this call
                    return;
                }

                Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "\tonAdsDetectionResult : " + (payload.adsTrack != null ? payload.adsTrack.trackId : null));

                AdsCampaign camp = null;
                // A campaign is looked up only when a track was detected. Without one, nothing is
                // reported.
                if (payload.adsTrack != null) {
                    camp = payload.getCampaign();
                }

                if (camp != null) {
// The audio fingerprint library detected an ADS. Build an Sync2AdEvent
                    Sync2AdEvent evt = new Sync2AdEvent(Sync2AdEvent.EventType.AD_DETECTION, payload.adsTrack, camp);
                    evt.setTrigger("acr");
                    Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "onEvent type = " + evt.type);
                    evt.campaign = camp;
                    mListener.onEvent(evt);
                    camp.addEvent(evt);
// test if application wants to start the ADS
                    if (mListener != null && mListener.shouldStartAds(camp)) {
                        startAds(evt);
                    }
                }
            }
        }

        /**
         * notify {@link Sync2Ad} that a new ADS was pushed
         *
         * @param ads Datas from the pushed campaign
         */
        @Override
        public void onAdsPushed(AdsCampaign ads) {
            synchronized (this) {
                if (!mIsOpeningOrRuning) {
                    Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "onAdsPushed : " + ads.campaingName);
                    if (mListener != null) {
// notify the application and let the opportunity to start Ads
                        Sync2AdEvent evt = new Sync2AdEvent(Sync2AdEvent.EventType.AD_PUSHED, ads);
                        Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "onEvent type = " + evt.type + " ad = " + evt.campaign.campaingName);

                        // Appends "-push" unless already present, e.g. "tv" becomes "tv-push" and
                        // "tv-push" is left as is. A null pushType stays null.
                        String type = ads.pushType;
                        if (type != null && !type.contains("-push")) {
                            type = type.concat("-push");
                        }
                        evt.setTrigger(type);

                        ads.addEvent(evt);
                        mListener.onEvent(evt);
                        if (mListener.shouldStartAds(ads)) {
                            startAds(evt);
                        }
                    }
                }
            }
        }

        /** notify {@link Sync2Ad} that the extended interface was opened
         *
         * @param ads     Datas from the campaign
         * @param adsView view displaying the campaign
         */
        @Override
        public void onAdsContentEnter(AdsCampaign ads, AdsView adsView) {
            Sync2AdEvent evt = new Sync2AdEvent(
                    Sync2AdEvent.EventType.AD_EXTENDED_OPENED, ads);
            if (mListener != null) {
                Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "onEvent type = " + evt.type + " ad = " + evt.campaign.campaingName);
                mListener.onEvent(evt);
            }
        }

        /**
         * notify {@link Sync2Ad} that the teaser interface was opened
         *
         * @param ads     Datas from the campaign
         * @param adsView view displaying the campaign
         */
        @Override
        public void onAdsPopupEnter(AdsCampaign ads, AdsView adsView) {
            Sync2AdEvent evt = new Sync2AdEvent(Sync2AdEvent.EventType.AD_TEASER_OPENED, ads);
            if (mListener != null) {
                Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "onEvent type = " + evt.type + " ad = " + evt.campaign.campaingName);
                mListener.onEvent(evt);
            }
        }

        /**
         * notify {@link Sync2Ad} that the ads interface was closed
         *
         * @param ads         Datas from the campaign
         * @param autoOpenUrl url to open on exit, may be null
         */
        @Override
        public void onAdsExit(AdsCampaign ads, URL autoOpenUrl) {
            synchronized (this) {
                Sync2AdEvent evt;
                if (autoOpenUrl != null) {
                    evt = new Sync2AdEvent(Sync2AdEvent.EventType.AD_CLOSED, ads, autoOpenUrl);
                } else {
                    evt = new Sync2AdEvent(Sync2AdEvent.EventType.AD_CLOSED, ads);
                }

                // Reads mListener once so the same listener is checked and called.
                Sync2AdListener listener = mListener;
                if (listener != null) {
                    Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "onEvent type = " + evt.type + " ad = " + evt.campaign.campaingName);
                    listener.onEvent(evt);
                }

                // Cleared whether or not a listener is set, so the next detection or push can open
                // an ad again.
                mIsOpeningOrRuning = false;
            }
        }

        /**
         * Notifies the listener of the detection and displays a notification that reopens the current activity
         * on the detected campaign.
         *
         * @param result Result of the audio analysis containing the detected campaign
         */
        @Override
        public void displayNotification(AdsDetectionResult result) {
            try {
                AdsCampaign campaign = result.getCampaign();

                Sync2AdEvent evt = new Sync2AdEvent(Sync2AdEvent.EventType.AD_DETECTION, result.adsTrack, campaign, true);
                Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "onEvent type = " + evt.type);
                evt.setTrigger("acr");
                evt.campaign = campaign;
                mListener.onEvent(evt);
                campaign.addEvent(evt);

                // getActivity throws when no activity is set or it was collected. The listener has
                // already been told of the detection, but no notification is shown; the catch
                // below only logs.
                Activity act = getActivity();
                Context ctx = act.getApplicationContext();

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx);
                String originalPackageName;
                // Strips an ".appid" suffix so drawables are looked up in the base package, e.g.
                // "com.example.app.appid42" gives pos 15 and "com.example.app".
                int pos = ctx.getPackageName().indexOf(".appid");
                originalPackageName = ctx.getPackageName();
                if (pos != -1) {
                    originalPackageName = originalPackageName.substring(0, pos);
                }
                int idNotif;
                // From API 21 the white variant of the icon is looked up. Either way it falls back
                // to ic_launcher when getIdentifier returns 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    idNotif = ctx.getResources().getIdentifier(S2AD_NOTIF_WHITE_ICON, RESOURCE_TYPE_DRAWABLE, originalPackageName);
                } else {
                    idNotif = ctx.getResources().getIdentifier(S2AD_NOTIF_ICON, RESOURCE_TYPE_DRAWABLE, originalPackageName);
                }

                if (idNotif == 0)
                    idNotif = ctx.getResources().getIdentifier(S2AD_DEFAULT_NOTIF_ICON, RESOURCE_TYPE_DRAWABLE,
                            originalPackageName);

                mBuilder.setSmallIcon(idNotif);
                mBuilder.setContentTitle(AdsUtils.getApplicationName(act));
                mBuilder.setContentText(campaign.notificationMessage);
                mBuilder.setTicker(campaign.notificationMessage);
                mBuilder.setAutoCancel(true);

                Intent resultIntent = new Intent(act, act.getClass());
                resultIntent.putExtra("s2Action", "surface");
                resultIntent.putExtra("s2CampaignId", campaign.getCampaignId());
                resultIntent.putExtra("s2EventId", evt.getId());
                // Incrementing the shared counter gives each notification its own request code and
                // id. A new PendingIntent then does not replace an earlier one, and notify() does
                // not overwrite an earlier notification.
                resultIntent.putExtra("requestCode", ++AdsManager.NOTIF_ID);
                // With CLEAR_TOP and SINGLE_TOP, an existing instance of the activity is brought
                // forward and receives the extras through onNewIntent instead of a second instance
                // being created.
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                PendingIntent resultPendingIntent = PendingIntent.getActivity(act.getApplicationContext(),
                        AdsManager.NOTIF_ID, resultIntent, PendingIntent.FLAG_ONE_SHOT);

                mBuilder.setContentIntent(resultPendingIntent);

                NotificationManager nm = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);

                nm.notify(AdsManager.NOTIF_ID, mBuilder.build());
            } catch (Exception e) {
                Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e.getMessage());
            }
        }

        /**
         * Callback when Sync2Ad's SDK stops listen to the infosound
         */
        @Override
        public void detectionPeriodStop() {
            Sync2AdEvent e = new Sync2AdEvent(Sync2AdEvent.EventType.AD_DETECTION_PERIOD_STOP);
            Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "onEvent type = " + e.type);
            mListener.onEvent(e);
        }

        /**
         * Callback when Sync2Ad's SDK starts listening to the infosound
         */
        @Override
        public void detectionPeriodStart() {
            Sync2AdEvent e = new Sync2AdEvent(Sync2AdEvent.EventType.AD_DETECTION_PERIOD_START);
            Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "onEvent type = " + e.type);
            mListener.onEvent(e);
        }

        /**
         * Method called by Sync2Ad's SDK to know whether it is allowed to continue listening to the infosound
         *
         * @return true if the developer wants the sdk to start detecting acr
         */
        @Override
        public boolean shouldStartDetection() {
            return mListener.shouldStartDetection();
        }
    };

    private boolean mIsOpeningOrRuning = false;

    private Sync2AdListener mDefaultListener = new Sync2AdListenerHelper();

    private Sync2AdListener mListener = mDefaultListener;
    /**
     * Held weakly so Sync2Ad does not keep a finished activity alive. getActivity fails once it is
     * collected.
     */
    private WeakReference<Activity> mDisplayActivityRef = new WeakReference<>(null);

    private boolean mStarted = false;

    private boolean mAllowBufferInjection = false;
    private int mSampleRate = -1;
    private int mNumChannels = 1;
    private boolean mLockOrientation = false;
    private boolean mEnableAcr = true;

    private String mDefaultProtocol = "none";

    private Sync2Ad() {

    }

    public enum IntentStatus {
        UNKNOWN,
        MANAGED,
        ERROR
    }

    public enum NotificationType {
        DESTROYED,
        NEW_INTENT,
        STARTED,
        STOPPED,
        PAUSED,
        RESUMED
    }

    /**
     * Check if specific Sync2Ad resources are present in the compiled APK.
     *
     * @param ctx Context
     */
    private void checkSync2AdResources(Context ctx) throws Exception {

        boolean ret;

        // Every listed drawable and the layout must exist (non-zero id). One missing resource is
        // enough to fail the check.
        ret = AdsUtils.findResByName(ctx, "s2a_back_button", RESOURCE_TYPE_DRAWABLE) != 0;
        ret &= AdsUtils.findResByName(ctx, "s2a_browser_button", RESOURCE_TYPE_DRAWABLE) != 0;
        ret &= AdsUtils.findResByName(ctx, "s2a_close_button", RESOURCE_TYPE_DRAWABLE) != 0;
        ret &= AdsUtils.findResByName(ctx, "s2a_close_button_old", RESOURCE_TYPE_DRAWABLE) != 0;
        ret &= AdsUtils.findResByName(ctx, "s2a_forward_button", RESOURCE_TYPE_DRAWABLE) != 0;
        ret &= AdsUtils.findResByName(ctx, "s2a_refresh_button", RESOURCE_TYPE_DRAWABLE) != 0;

        ret &= AdsUtils.findResByName(ctx, "s2a_webview", RESOURCE_TYPE_LAYOUT) != 0;

        if (!ret) {

            StringBuilder str = new StringBuilder();
            str.append("Sync2Ad canceled for error.\n");
            str.append("Some resources are missing. Please add these following resources in your project:\n");

            str.append("[DRAWABLE]\n");
            str.append("- s2a_back_button\n");
            str.append("- s2a_browser_button\n");
            str.append("- s2a_close_button\n");
            str.append("- s2a_forward_button\n");
            str.append("- s2a_refresh_button\n");

            str.append("[LAYOUT]\n");
            str.append("- s2a_webview.xml");

            throw new Exception(str.toString());
        }
    }

    /**
     * Check if device API is not deprecated
     *
     * @throws Exception if the device API level is below 16
     */
    @SuppressLint("ObsoleteSdkInt")
    private void checkApiLevel() throws Exception {
        // JELLY_BEAN is API 16.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            throw new Exception("Android API " + Build.VERSION.SDK_INT + " not supported. Minimum API is 16");
        }
    }

    protected Activity getActivity() throws Exception {
        if (mDisplayActivityRef.get() == null) {
            throw new Exception("There is no activity set into Sync2Ad instance." + " Please use Sync2Ad::updateActivity before starting Sync2Ad");
        }
        return mDisplayActivityRef.get();
    }

    /**
     * @return the unique instance for the the Sync2Ad controller
     */
    public static Sync2Ad getInstance() {
        // Lazily created on first call; every later call returns the same instance.
        if (mInstance == null) {
            mInstance = new Sync2Ad();
        }
        return mInstance;
    }

    /**
     * @return the version of the S2AD SDK
     */

    public String getVersion() {
        // Keep in step with the version strings logged by start().
        Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "getVersion S2AD : 2.3.1.1");
        return "2.3.1.1";
    }

    /**
     * Returns ERROR when the API level is below 16 or AdsManager throws. Otherwise it returns
     * AdsManager's own status for the intent.
     */
    public IntentStatus handleApplicationState(Intent intent, NotificationType type) {
        IntentStatus status;
        try {
            checkApiLevel();
            status = AdsManager.getInstance().handleNotification(intent, type);
        } catch (Exception e) {
            Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e.getMessage());
            status = IntentStatus.ERROR;
        }
        return status;
    }

    public void handleConfigurationChanges(Configuration newConfig) {
        if (mStarted) {
            AdsManager.getInstance().handleConfigurationChanges(newConfig);
        }
    }

    /**
     * Receives MessageLogEvent posts from the default EventBus only between start() and stop(),
     * which register and unregister this instance.
     */
    @Subscribe
    public void onLog(MessageLogEvent msgLog) {
        mListener.onLog(msgLog.getLog());
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mStarted) {
            AdsManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Buffers are passed to AdsManager one at a time under the Sync2Ad lock, and are dropped
     * before start completes.
     */
    public void processAudioBuffer(byte[] audioSampleBuffer) {
        if (mStarted) {
            synchronized (this) {
                AdsManager.getInstance().processAudioBuffer(audioSampleBuffer);
            }
        }
    }

    /**
     * A null listener stands for none: the default one, which starts no ad on its own.
     */
    public void setListener(Sync2AdListener listener) {
        mListener = listener != null ? listener : mDefaultListener;
    }

    /**
     * Before start this has no effect; the lockOrientation option is what start() applies.
     */
    public void setLockOrientation(boolean val) {
        if (mStarted) {
            AdsManager.getInstance().setLockOrientation(val);
        }
    }

    /**
     * Always false until started.
     */
    public boolean shouldListen() {
        boolean ret = false;
        if (mStarted) {
            ret = AdsManager.getInstance().shouldListen();
            Sync2AdLogger.INSTANCE.log(Log.INFO, TAG, "shouldListen : " + ret);
        }
        return ret;
    }

    @SuppressLint("LongLogTag")
    private void start() {
        synchronized (this) {
            try {

                EventBus.getDefault().register(this);

                String host = mEndPoint.getHost();
                // Keeps only the part of the host before the S3 domain, e.g.
                // "bucket.s3.amazonaws.com" gives idx 7 and host "bucket". The check is idx > 0,
                // so a host that is exactly "s3.amazonaws.com" is kept whole.
                int idx = mEndPoint.getHost().indexOf("s3.amazonaws.com");
                if (idx > 0) {
                    host = mEndPoint.getHost().substring(0, idx - 1);
                }

                // A NameNotFoundException here is only logged and startup goes on, but the remote
                // logger tags and the resource and API checks below are then skipped.
                PackageInfo pki = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);

                ((Loggly) Sync2AdLogger.INSTANCE.getLogger(LoggerType.LOGGLY_LOG))
                        .addAppInfos(pki.versionName, String.valueOf(pki.versionCode));
                ((Loggly) Sync2AdLogger.INSTANCE.getLogger(LoggerType.LOGGLY_LOG)).addTag(mAdvertisingID)
                        .addTag(mAppId).addTag(host);

                checkSync2AdResources(mContext);
                checkApiLevel();
            } catch (PackageManager.NameNotFoundException e) {
                Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e.getMessage());
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e.getMessage());
                // Not started: stop() would not undo the registration, and the next start's
                // register would fail.
                if (!mStarted) {
                    EventBus.getDefault().unregister(this);
                }
                return;
            }

            Log.i(TAG, "starting Sync2Ad engine version 2.3.1.1");
            Sync2AdLogger.INSTANCE.log(Log.INFO, TAG, "starting Sync2Ad engine version 2.3.1.1");
            Sync2AdLogger.INSTANCE.log(Log.INFO, TAG, "starting Sync2Ad engine version 2.3.1.1");
            if (mAllowBufferInjection) {
                Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "sample rate for process buffer injection : " + mSampleRate);
            }

            // -1 means no sample rate was given. Only a rate from the options with buffer
            // injection enabled avoids the device query. If the device gives no usable rate
            // either, ACR is disabled but startup continues.
            if (mSampleRate < 0) {
                mSampleRate = AdsUtils.getPreferredSampleRate(mContext);
                Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "preferred sample rate : " + mSampleRate);
                if (mSampleRate < 0) {
                    mEnableAcr = false;
                }
            }

//write and check the preference
            SharedPreferences preferences = mContext.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
            // Written only once: the first start stores the current time, and later starts keep
            // that value.
            Long firstRun = preferences.getLong("firstRun", 0);
            if (firstRun == 0) {
                firstRun = System.currentTimeMillis();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong("firstRun", firstRun);
                editor.apply();

            }

// remove the shared Sync2Ad directory from the external storage
            File sync2adFile = Environment.getExternalStoragePublicDirectory(AdsUtils.SHARED_DIRECTORY);
            String path = sync2adFile.getPath();
            AdsUtils.removeFileOrDirectory(path);

            mS2adManager = AdsManager.getInstance();
            mS2adManager.initSoundDetector(mSampleRate, mNumChannels, mAllowBufferInjection);
            mS2adManager.setLockOrientation(mLockOrientation);

            try {
                mS2adManager.setActivity(getActivity());
                mS2adManager.setListener(mAdsManagerListener);
                Sync2AdLogger.INSTANCE.log(Log.INFO, TAG, "start : " + mEndPoint.toString());
                mS2adManager.startAdsContentManager(mContext, mAppId, mAdvertisingID, mEndPoint, mEnableAcr);
                // Set only after startAdsContentManager returns without throwing. All the wrappers
                // guarded by mStarted stay no-ops until then.
                mStarted = true;
                if (mS2adManager != null && mS2adManager.mSettingsManager.getTrackingId() != null) {
                    Sync2AdUniversalTracker.getInstance(mS2adManager.mSettingsManager.getTrackingId()).resetStatusTime();
                }
            } catch (Exception e) {
                Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e.getMessage());
                if (!mStarted) {
                    EventBus.getDefault().unregister(this);
                }
            }
        }
    }

    /**
     * Method used to start the Sync2Ad engine and interact with our App Server
     *
     * @param ctx   Application's context
     * @param point url target of your App Server
     * @param appId Application's identifier given by the App Server
     * @see Sync2Ad#start(Context, URL, String, Bundle)
     */
    public void start(Context ctx, URL point, String appId) {
        synchronized (this) {
            // Does nothing once started. To change the endpoint or app id, call stop() first.
            if (!mStarted) {
                mAppId = appId;
                mContext = ctx;
                AdsUtils.setProtocole(mDefaultProtocol);
                mEndPoint = AdsUtils.getUrlWithRightProtocole(point);

                // The real startup is deferred. The advertising id is read on a new thread and
                // start() then runs on the main thread, so mStarted is still false when this
                // method returns.
                getAdvertisingId(mContext)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {

                            }

                            @SuppressLint("LongLogTag")
                            @Override
                            public void onError(Throwable e) {
                                // A lookup failure does not block startup; the fixed placeholder
                                // id is used instead.
                                Log.d(TAG, "error getting advertising id : " + e.getMessage());
                                mAdvertisingID = "00000000-0000-0000-0000-000000000000";
                                start();
                            }

                            @SuppressLint("LongLogTag")
                            @Override
                            public void onNext(String id) {
                                Log.d(TAG, "ADVERTISING ID : " + id);
                                mAdvertisingID = id;
                                start();
                            }
                        });
            }
        }
    }

    /**
     * Method used to start the Sync2Ad engine and interact with our App Server
     *
     * @param ctx     Application's context
     * @param point   url target of your App Server
     * @param appId   Application's identifier given by the App Server
     * @param options additional Sync2Ad settings
     */
    public void start(Context ctx, URL point, String appId, Bundle options) {
        // The options are stored even when already started. They only take effect on the next
        // start after stop().
        synchronized (this) {
            // options must not be null. Only numChannel keeps its current value when the key is
            // absent; the other flags reset to their defaults on every call.
            mNumChannels = options.getInt("numChannel", mNumChannels);
            mAllowBufferInjection = options.getBoolean("enableBufferInjection", false);
            mLockOrientation = options.getBoolean("lockOrientation", false);
            mEnableAcr = options.getBoolean("enableAcr", true);
            // The protocol is applied by start() through AdsUtils.setProtocole before the endpoint
            // URL is rewritten.
            if (options.containsKey("protocole")) {
                mDefaultProtocol = options.getString("protocole");
            }
            // sampleRate is read only with buffer injection enabled; otherwise the device's
            // preferred rate is used.
            if (mAllowBufferInjection) {
                mSampleRate = options.getInt("sampleRate", mSampleRate);
            }
            start(ctx, point, appId);
        }
    }

    /**
     * a method that allow the application to request a new ad
     *
     * @param payload contains data from the {@link AdsCampaign}
     */
    public boolean startAds(final Sync2AdEvent payload) {

        // Returns false without contacting AdsManager while the engine is not started.
        if (!mStarted) {
            return false;
        }

        try {
            Activity act = getActivity();

            // mIsOpeningOrRuning is only set inside the posted runnable. If this is called on the
            // UI thread, runOnUiThread runs it at once, so the value returned below reflects this
            // request. From any other thread the runnable is only queued, so the value returned is
            // the one from before this call.
            if (mIsOpeningOrRuning) {
// already running so ignore this call
            } else {
                act.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // The flag stays true until onAdsExit clears it. Until then,
                                // detection results, pushes and further startAds calls are
                                // ignored.
                                mIsOpeningOrRuning = AdsManager.getInstance().startAds(payload, true);
                            }
                        }
                );
            }
        } catch (Exception e) {
            Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e.getMessage());
        }
        return mIsOpeningOrRuning;
    }

    /**
     * Unregisters from EventBus to match the registration in start(). Calling this when not
     * started does nothing.
     */
    public void stop() {
        synchronized (this) {
            if (mStarted) {
                Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "stop");
                AdsManager manager = AdsManager.getInstance();
                manager.stopAdsContentManager();
                mStarted = false;

                EventBus.getDefault().unregister(this);
            }
        }
    }

    /**
     * Handle a 'force stop' order from the dashboard manager
     */
    public void stopAds() {
        if (mStarted) {
            Sync2AdLogger.INSTANCE.log(Log.INFO, TAG, "stopAds");
            AdsManager.getInstance().stopAds();

        }
    }

    /**
     * When the applicative switch to another activity, it must be inform with this method for Sync2Ad to know in which
     * activity to display interactive ads
     *
     * @param activity The activity where Sync2Ad must display during an ads session
     */
    public void updateActivity(Activity activity) {
        // On API below 16 the activity is not stored and the failure is only logged. Otherwise it
        // is passed to AdsManager right away, even before start.
        try {
            checkApiLevel();
            Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "activity updated to target : " + activity);
            mDisplayActivityRef = new WeakReference<>(activity);
            AdsManager.getInstance().setActivity(activity);
        } catch (Exception e) {
            Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e.getMessage());
        }

    }

    public HashMap<String, Sync2AdCampaignReady> getReadyCampaigns() {
        // When not started, a new empty map is returned on each call.
        return mStarted ? AdsManager.getInstance().getReadyCampaigns() : new HashMap<String, Sync2AdCampaignReady>();
    }

    /**
     * @param ctx caller's context
     * @return An rxJava Observable to get the advertising id
     */
    private Observable<String> getAdvertisingId(final Context ctx) {
        return Observable.create(
                new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        try {
                            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
                            if (idInfo != null) {
                                String advertId = "00000000-0000-0000-0000-000000000000";
                                // When limit ad tracking is enabled, the fixed placeholder id is
                                // sent instead of the device's real id.
                                if (idInfo.isLimitAdTrackingEnabled() != true) {
                                    advertId = idInfo.getId();
                                }
                                subscriber.onNext(advertId);
                                subscriber.onCompleted();
                            } else {
                                // A null Info is reported as an error, so the subscriber in
                                // start() falls back to the placeholder id.
                                subscriber.onError(new Throwable("no advertising id found"));
                            }
                        } catch (GooglePlayServicesNotAvailableException
                                | GooglePlayServicesRepairableException
                                | IOException e) {
                            Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e.getMessage());
                            subscriber.onError(new Throwable(e.getMessage()));
                        }
                    }
                }
        );
    }

}
