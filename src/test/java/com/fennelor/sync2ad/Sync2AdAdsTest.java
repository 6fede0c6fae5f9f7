/*
 * Robolectric tests cover the ad SDK as the app's activity sees it: ads shown as a WebView over
 * the content view, the page's calls through its JavaScript interface, pushed campaigns, capping,
 * background notifications and the app's lifecycle calls. Every test shares the Sync2Ad singleton,
 * so tearDown stops the ads and the SDK and sends RESUMED to leave it ready for the next test.
 * start points the singleton at the activity, starts it, waits for two ready campaigns and then
 * advances the main looper 5 s so their push fires. adView finds the ad as a WebView child of the
 * content view, and page reads the object registered as "AdsViewClass" on it.
 */
package com.fennelor.sync2ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennelor.sync2ad.Sync2AdEvent.EventType;
import com.obmetra.magicmaman.R;
import com.obmetra.magicmaman.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Ads shown over the application's activity, pushed campaigns, capping and notifications, against
 * the stand-in ad server (stubs/data/adserver: both campaigns marked to surface, pushed 5 s after
 * their update; no ad within 30 s of another). The ad's page runs no JavaScript here: a test calls
 * its JavaScript interface as the page would.
 */
@RunWith(RobolectricTestRunner.class)
public class Sync2AdAdsTest {

    /**
     * The application: it follows the SDK's events and starts the pushed ads when it wants them.
     */
    public static class AppActivity extends Activity implements Sync2AdListener {
        /**
         * A copy-on-write list, so a test can iterate it while events are added during a wait.
         */
        final List<Sync2AdEvent> events = new CopyOnWriteArrayList<>();
        /**
         * Set by start and returned for each pushed campaign: true lets a push show its ad at
         * once.
         */
        boolean startPushedAds;

        @Override
        public void onEvent(Sync2AdEvent event) {
            events.add(event);
        }

        @Override
        public boolean shouldStartAds(AdsCampaign campaign) {
            return startPushedAds;
        }

        @Override
        public boolean shouldStartDetection() {
            // Detection stays off here, so no audio listening period starts in these tests.
            return false;
        }

        @Override
        public void onLog(String log) {
        }
    }

    private final Sync2Ad mSync2Ad = Sync2Ad.getInstance();
    private AppActivity mActivity;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Ads are stopped before the SDK, and RESUMED is sent last so the state set by one test
        // does not hold back the next.
        mSync2Ad.stopAds();
        mSync2Ad.stop();
        mSync2Ad.handleApplicationState(null, Sync2Ad.NotificationType.RESUMED);
    }

    @Test
    public void anAdShowsItsPopupThenItsContentAndStops() throws Exception {
        start(false);
        // The AD_PUSHED event recorded during start carries c1; startAds returns true once its
        // popup is shown.
        assertTrue(mSync2Ad.startAds(event(EventType.AD_PUSHED, "c1")));
        String popup = shadowOf(adView(mActivity)).getLastLoadedUrl();
        assertTrue(popup, popup.contains("/campaigns/c1/package/popup.html?r="));
        // The query gives campaign and app as id-name pairs, URL-encoded, plus the trigger and the
        // push source.
        assertTrue(popup, popup.endsWith("&campaign=c1-Spring%20sale&track=0&app=magicmaman-Magicmaman&trigger=push"
                + "&pushtype=tv&surfsrc=push&ismobile=true&idfa=00000000-0000-0000-0000-000000000000"));
        // The definition's pst: the popup takes the lowest 30% of the activity.
        ViewGroup.MarginLayoutParams place = (ViewGroup.MarginLayoutParams) adView(mActivity).getLayoutParams();
        // The expected place is derived from the content height; at 1000 px the top margin is 700
        // and the height 300.
        int height = mActivity.findViewById(android.R.id.content).getHeight();
        assertEquals(height * 70 / 100, place.topMargin);
        assertEquals(height * 30 / 100, place.height);
        assertEquals(EventType.AD_TEASER_OPENED, lastEvent().type);
        page().getCurrentPosition();
        // The page's answer is loaded as a javascript: URL whose 70 and 30 match the margin and
        // height checked above.
        assertEquals("javascript:Sync2AdBridge.onGetCurrentPosition(0, 70, 100, 30);", shadowOf(adView(mActivity)).getLastLoadedUrl());

        // Closing the popup loads the package's index.html in the same view and reports the
        // extended ad as opened.
        page().closePopup();
        assertTrue(shadowOf(adView(mActivity)).getLastLoadedUrl().contains("/campaigns/c1/package/index.html?r="));
        assertEquals(EventType.AD_EXTENDED_OPENED, lastEvent().type);

        // The in-app browser: the page, under a header whose close button ends it.
        page().openInInternalBrowser("http://www.site.example/");
        assertEquals("http://www.site.example/", shadowOf((WebView) mActivity.findViewById(R.id.webview)).getLastLoadedUrl());
        // The header's close button removes the in-app browser's WebView from the activity.
        mActivity.findViewById(R.id.close_btn).performClick();
        assertNull(mActivity.findViewById(R.id.webview));
        // A positioned one without its close button.
        AdsModalWebview positioned = new AdsModalWebview(page(), (ViewGroup) mActivity.findViewById(android.R.id.content),
                "http://www.site.example/", 0, 0, 300, 250, false, false, false, true, true);
        // The modal's views exist only after its posted work runs on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, mActivity.findViewById(R.id.close_btn_old).getVisibility());
        positioned.close();

        // Stopping the ads removes the WebView and sends AD_CLOSED.
        mSync2Ad.stopAds();
        assertNull(adView(mActivity));
        assertEquals(EventType.AD_CLOSED, lastEvent().type);
    }

    @Test
    public void thePageHearsOfItsFailedRequestOnlyAndItsWebLinksHaveNoBridge() throws Exception {
        start(false);
        assertTrue(mSync2Ad.startAds(event(EventType.AD_PUSHED, "c1")));
        WebView ad = adView(mActivity);
        String popup = shadowOf(ad).getLastLoadedUrl();
        // The request goes to a path the server does not have; its answer arrives asynchronously.
        page().httpGetRequest("http://ads.adserver.example/missing");
        // The request's task is done when the next one of the serial executor runs.
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so the latch task runs only after
        // the request's task has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // The answer to the page is posted to the main looper, so the looper is drained before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(ad).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:Sync2AdBridge.onHttpGetRequest(0,"));

        // The package's pages keep the bridge; a web page that the ad opens has none.
        assertFalse(ad.getSettings().getAllowUniversalAccessFromFileURLs());
        WebViewClient client = shadowOf(ad).getWebViewClient();
        // The package's own page stays in the WebView (false) and keeps the interface, while an
        // outside page also stays but loses it.
        assertFalse(client.shouldOverrideUrlLoading(ad, popup.replace("popup.html", "index.html")));
        assertNotNull(page());
        assertFalse(client.shouldOverrideUrlLoading(ad, "http://www.site.example/"));
        assertNull(shadowOf(ad).getJavascriptInterface("AdsViewClass"));
    }

    @Test
    public void aPushedCampaignStartsWhenTheApplicationSaysSo() throws Exception {
        // With startPushedAds true, c1's push shows its ad during start.
        start(true);
        Sync2AdEvent pushed = mActivity.events.get(0);
        assertEquals(EventType.AD_PUSHED, pushed.type);
        assertEquals("tv-push", pushed.getTrigger());
        assertEquals(EventType.AD_TEASER_OPENED, mActivity.events.get(1).type);
        // c2 is not pushed while c1 is shown.
        assertEquals(2, mActivity.events.size());

        // A URL given on close travels on the AD_CLOSED event as extra_url, and the view is
        // removed.
        page().closeAds("http://www.site.example/offer");
        assertEquals(EventType.AD_CLOSED, lastEvent().type);
        assertEquals(new URL("http://www.site.example/offer"), lastEvent().extra_url);
        assertNull(adView(mActivity));
    }

    @Test
    public void aCappedCampaignIsNotShown() throws Exception {
        start(false);
        // A push that was not shown is no surface.
        assertTrue(mSync2Ad.startAds(event(EventType.AD_PUSHED, "c1")));
        page().closeAds("");
        // c1: once an hour; c2, never shown: the settings' 30 s after any ad.
        assertFalse(mSync2Ad.startAds(event(EventType.AD_PUSHED, "c1")));
        assertFalse(mSync2Ad.startAds(event(EventType.AD_PUSHED, "c2")));
        assertNull(adView(mActivity));
    }

    @Test
    public void inTheBackgroundACampaignIsANotificationWhoseIntentShowsIt() throws Exception {
        // The same flow goes through the wrapper, with no listener and no pushed-ad answer, while
        // the app is paused and stopped.
        Sync2AdWrapperHelper wrapper = new Sync2AdWrapperHelper(mActivity);
        wrapper.initialize("http://ads.adserver.example/", "magicmaman", null);
        wrapper.setActivity(mActivity);
        wrapper.start();
        Waits.until("the ready campaigns", () -> mSync2Ad.getReadyCampaigns().size() == 2);
        wrapper.onPause(mActivity);
        wrapper.onStop(mActivity);
        // With the app stopped, the push 5 s later becomes a notification instead of an ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // c2 waits while c1's notification is pending.
        List<Notification> notifications = shadowOf(mActivity.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, notifications.size());
        // The notification's PendingIntent holds the intent that carries the campaign id under
        // "s2CampaignId".
        Intent intent = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals("c1", intent.getStringExtra("s2CampaignId"));

        // The activity's own launch intent carries no campaign, so it is UNKNOWN.
        assertEquals(Sync2Ad.IntentStatus.UNKNOWN, mSync2Ad.handleApplicationState(mActivity.getIntent(), Sync2Ad.NotificationType.STARTED));
        // The notification's intent is MANAGED: it shows c1's ad with the notification as its
        // source.
        assertEquals(Sync2Ad.IntentStatus.MANAGED, mSync2Ad.handleApplicationState(intent, Sync2Ad.NotificationType.NEW_INTENT));
        assertTrue(shadowOf(adView(mActivity)).getLastLoadedUrl().contains("&surfsrc=notification&"));
        // Once shown, its event is spent.
        assertEquals(Sync2Ad.IntentStatus.ERROR, mSync2Ad.handleApplicationState(intent, Sync2Ad.NotificationType.NEW_INTENT));
    }

    @Test
    public void theApplicationsCallsReachTheAd() throws Exception {
        // An endpoint that does not parse as a URL leaves the wrapper not started.
        Sync2AdWrapperHelper badUrl = new Sync2AdWrapperHelper(mActivity);
        badUrl.initialize("not a url", "magicmaman", null);
        badUrl.start();
        assertFalse(badUrl.isStarted());
        // Another application's start reaches the receiver.
        assertEquals(Sync2AdBroadcastReceiver.class.getName(), mActivity.getPackageManager()
                .queryBroadcastReceivers(new Intent(Sync2AdBroadcastReceiver.S2A_STARTED_REC), 0).get(0).activityInfo.name);

        start(true);
        View content = mActivity.findViewById(android.R.id.content);
        // Laying the content out 400 px high and reporting a configuration change moves the popup
        // to 70% of that height: 400 × 70 / 100 = 280.
        content.layout(0, 0, content.getWidth(), 400);
        mSync2Ad.handleConfigurationChanges(mActivity.getResources().getConfiguration());
        assertEquals(280, ((ViewGroup.MarginLayoutParams) adView(mActivity).getLayoutParams()).topMargin);

        // The geolocation call asks for a permission; a denial is answered to the page as an error
        // with a null position.
        page().getGeolocation();
        ShadowActivity.PermissionsRequest request = shadowOf(mActivity).getLastRequestedPermission();
        mSync2Ad.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("javascript:Sync2AdBridge.onGetGeolocation(0,null,\"The location provider is turned off\");",
                shadowOf(adView(mActivity)).getLastLoadedUrl());
    }

    /**
     * Starts the SDK and waits for its campaigns and their push.
     */
    private void start(boolean startPushedAds) throws Exception {
        mActivity.startPushedAds = startPushedAds;
        mSync2Ad.updateActivity(mActivity);
        mSync2Ad.setListener(mActivity);
        mSync2Ad.start(mActivity, new URL("http://ads.adserver.example/"), "magicmaman");
        Waits.until("the ready campaigns", () -> mSync2Ad.getReadyCampaigns().size() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /**
     * Returns the first recorded event of that type for that campaign, or fails the test if there
     * is none.
     */
    private Sync2AdEvent event(EventType type, String campaignId) {
        for (Sync2AdEvent event : mActivity.events) {
            if (event.type == type && event.campaign.getCampaignId().equals(campaignId)) {
                return event;
            }
        }
        throw new AssertionError("no " + type + " for " + campaignId);
    }

    /**
     * Returns the most recent event; it throws if no event was recorded.
     */
    private Sync2AdEvent lastEvent() {
        return mActivity.events.get(mActivity.events.size() - 1);
    }

    /**
     * The ad's view over the activity's content, or null.
     */
    static WebView adView(Activity activity) {
        // Scans the content's children in order and returns the first WebView.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof WebView) {
                return (WebView) content.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The page's object is the one the ad registered on its WebView as "AdsViewClass".
     */
    private AdsView page() {
        return (AdsView) shadowOf(adView(mActivity)).getJavascriptInterface("AdsViewClass");
    }
}
