/*
 * Runs the Sync2Ad singleton against stub servers and checks what it sends out: log batches to a
 * bulk log endpoint, a user activity for each DMP event, the targeting service's answer and the
 * analytics tracker's hits, plus the order of PrinterStatusComposite runs. The server tests start
 * the SDK through Sync2AdDetectionTest.start with one listener, which gathers events and log lines
 * into copy-on-write lists that the waits read while callbacks may still add to them. The servers
 * list everything they have received, so each test counts first and then waits for that count to
 * grow. tearDown stops the singleton after every test.
 */
package com.fennelor.sync2ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;

import com.fennelor.sync2ad.dmp.mediarithmics.event.EventNames;
import com.fennelor.sync2ad.dmp.mediarithmics.event.EventProperties;
import com.fennelor.sync2ad.dmp.mediarithmics.event.MediarithmicsEvent;
import com.fennelor.sync2ad.printerStatus.PrinterStatus;
import com.fennelor.sync2ad.printerStatus.PrinterStatusComposite;
import com.fennelor.sync2ad.targeting.TargetResponseData;
import com.fennelor.sync2ad.targeting.TargetService;
import com.fennelor.sync2ad.targeting.TargetingManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.obmetra.magicmaman.Waits;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The SDK's logs (logcat, the stand-in Loggly service, the listener), its mediarithmics tracker
 * (the stand-in proxy of the settings' proxyUrl), targeting and the universal tracker (the
 * analytics stand-in), against the stand-in servers; the status printers.
 */
@RunWith(RobolectricTestRunner.class)
public class Sync2AdServicesTest {

    private static final String UA_TRACKING_ID = "UA-000000-1";

    /**
     * Every test here drives this same instance, so tearDown's stop comes between tests.
     */
    private final Sync2Ad mSync2Ad = Sync2Ad.getInstance();
    private final List<String> mLogs = new CopyOnWriteArrayList<>();
    private final List<Sync2AdEvent> mEvents = new CopyOnWriteArrayList<>();
    private final Sync2AdListener mListener = new Sync2AdListenerHelper() {
        @Override
        public void onEvent(Sync2AdEvent event) {
            mEvents.add(event);
        }

        @Override
        public void onLog(String log) {
            mLogs.add(log);
        }
    };
    private Activity mActivity;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        mSync2Ad.stop();
    }

    @Test
    public void theLogsGoToLogcatToLogglyAndToTheListener() throws Exception {
        // The endpoint lists every batch it has received so far, so the wait compares against this
        // count rather than against zero.
        int batches = received("https://logs-01.loggly.com/bulk").length();
        Sync2AdDetectionTest.start(mActivity, mListener, mEvents);
        Waits.until("a batch of log lines", () -> received("https://logs-01.loggly.com/bulk").length() > batches);

        JSONArray all = received("https://logs-01.loggly.com/bulk");
        // Only the newest batch is checked. It must hold exactly 45 events, each a JSON string
        // whose message starts with Sync2Ad::.
        JSONObject batch = all.getJSONObject(all.length() - 1);
        assertEquals("YOUR_LOGGLY_TOKEN", batch.getString("token"));
        assertTrue(batch.getJSONArray("tags").toString(), batch.getJSONArray("tags").toString().contains("\"magicmaman\""));
        assertEquals(45, batch.getJSONArray("events").length());
        for (int i = 0; i < 45; i++) {
            assertTrue(new JSONObject(batch.getJSONArray("events").getString(i)).getString("message").startsWith("Sync2Ad::"));
        }
        // logcat matches INFO lines only, under the AdsManager class name as the tag.
        assertTrue(logcat(AdsManager.class.getName(), "Sync2Ad::campaigns updated, ready : "));
        assertTrue(mLogs.stream().anyMatch(l -> l.startsWith("Sync2Ad::[TRACKER]\nScreen Name -> S2Ad Generic Data")));
    }

    @Test
    public void eachMediarithmicsEventIsSentAsAUserActivity() throws Exception {
        Sync2AdDetectionTest.start(mActivity, mListener, mEvents);
        // The count is taken after start, and the newest entry is then taken as the one for the
        // event posted below.
        int sent = received("http://dmp.adserver.example/user_activities").length();
        // The event is posted on the default EventBus rather than handed to the SDK. Its two
        // properties are expected back in the activity's $properties as sdk_version and opt_in.
        EventBus.getDefault().post(new MediarithmicsEvent(EventNames.SDK_STARTED)
                .setStringProperty(EventProperties.SDK_VERSION, mSync2Ad.getVersion())
                .setBooleanProperty(EventProperties.OPT_IN, false));
        Waits.until("the user activity", () -> received("http://dmp.adserver.example/user_activities").length() > sent);

        JSONArray all = received("http://dmp.adserver.example/user_activities");
        JSONObject activity = all.getJSONObject(all.length() - 1);
        assertEquals("magicmaman", activity.getString("$app_id"));
        assertTrue(activity.getString("$user_account_id").startsWith("magicmaman:"));
        assertEquals("mob:and:raw:00000000-0000-0000-0000-000000000000", activity.getString("$user_agent_id"));
        assertEquals("APP_VISIT", activity.getString("$type"));
        JSONObject event = activity.getJSONArray("$events").getJSONObject(0);
        assertEquals("sdk-started", event.getString("$event_name"));
        assertEquals("2.3.1.1", event.getJSONObject("$properties").getString("sdk_version"));
        assertFalse(event.getJSONObject("$properties").getBoolean("opt_in"));
        // The log line can arrive after the request, so the test waits for it instead of asserting
        // it at once.
        Waits.until("the event's log line", () -> mLogs.stream().anyMatch(l -> l.startsWith("Sync2Ad::[DMP]\nEvent Name -> sdk-started\n")
                && l.contains("\nsdk_version -> '2.3.1.1'")));
    }

    @Test
    public void theTargetingServiceAnswersTheTargetedCampaignsOfThoseAsked() throws Exception {
        // The targeting client is built here with Gson and RxJava adapters. toBlocking().single()
        // below waits for the one response, so the call is synchronous.
        TargetService service = new Retrofit.Builder()
                .baseUrl("http://ads.adserver.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(TargetService.class);
        TargetingManager targets = new TargetingManager();
        targets.addStringTarget("did", "00000000-0000-0000-0000-000000000000");
        targets.addStringTarget("sid", "");
        // Three campaign ids are asked for. The answer keeps c2 and c1 in that order and reports
        // one error, on the cids[] parameter.
        TargetResponseData data = service.getTarget("magicmaman", targets.getStringTarget("did"),
                targets.getStringTarget("sid"), new String[]{"c2", "c9", "c1"}).toBlocking().single();

        assertArrayEquals(new String[]{"c2", "c1"}, data.campaignIds);
        assertEquals(1, data.errors.length);
        assertEquals("cids[]", data.errors[0].parameter);
        // The string form holds only the did pair, although two targets were added.
        assertEquals("did=00000000-0000-0000-0000-000000000000", targets.toString());
    }

    @Test
    public void theTrackersHitsCarryTheirDimensions() throws Exception {
        // The tracker may not exist before the first start in this run, hence the null check. Hits
        // sent earlier are skipped by starting the sublist at this count.
        Tracker before = GoogleAnalytics.getInstance(mActivity).getTracker(UA_TRACKING_ID);
        int sent = before != null ? before.sentHits().size() : 0;
        Sync2AdDetectionTest.start(mActivity, mListener, mEvents);

        List<Map<String, String>> hits = new ArrayList<>();
        // Each of the first three new hits must carry the tracking id, the screen name and custom
        // dimensions 6 and 17.
        for (Map<String, String> hit : GoogleAnalytics.getInstance(mActivity).getTracker(UA_TRACKING_ID).sentHits().subList(sent, sent + 3)) {
            hits.add(hit);
            assertEquals(UA_TRACKING_ID, hit.get("&tid"));
            assertEquals("S2Ad Generic Data", hit.get("&cd"));
            assertEquals("magicmaman-Magicmaman", hit.get("&cd6"));
            assertEquals("2.3.1.1", hit.get("&cd17"));
        }
        // Both packages downloaded, then the period of t1's frame.
        assertEquals("PACKAGE_DL", hits.get(0).get("&cd1"));
        assertEquals("PACKAGE_DL", hits.get(1).get("&cd1"));
        // The two download hits are joined before the search, so c1's entry is found whichever of
        // them holds it.
        assertTrue(hits.get(0).get("&cd2") + hits.get(1).get("&cd2"), (hits.get(0).get("&cd2") + hits.get(1).get("&cd2")).contains("c1-Spring sale"));
        assertEquals("FG", hits.get(0).get("&cd5"));
        assertEquals("MIC_OPENED", hits.get(2).get("&cd1"));
        assertEquals("-", hits.get(2).get("&cd2"));
        assertEquals("0", hits.get(2).get("&cm1"));
    }

    @Test
    public void aStatusRunAsksThePrintersOfItsCall() {
        // The latch holds the first printer inside the first run until the second printer has been
        // removed.
        CountDownLatch busy = new CountDownLatch(1);
        List<String> printed = new CopyOnWriteArrayList<>();
        PrinterStatus second = () -> printed.add("second");
        PrinterStatusComposite printers = new PrinterStatusComposite();
        // printStatus must return while this printer is still blocked, or the test would hang. The
        // recorded order then shows that the second printer ran in the first run but not in the
        // later one.
        printers.addPrinterStatus(() -> {
            printed.add("first");
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        printers.addPrinterStatus(second);
        printers.printStatus();
        printers.removePrinterStatus(second);
        busy.countDown();
        printers.printStatus();
        // A lastIndexOf above zero means "first" was recorded a second time, that is, the second
        // run has happened.
        Waits.until("the second run", () -> printed.lastIndexOf("first") > 0);
        assertEquals(List.of("first", "second", "first"), printed);
        printers.destroy();
    }

    private static boolean logcat(String tag, String start) {
        // True when any INFO line under the tag starts with the given text.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.type == Log.INFO && l.msg.startsWith(start));
    }

    /**
     * What a stand-in server kept, as it lists it.
     */
    private static JSONArray received(String url) {
        // Any read or parse failure becomes an AssertionError carrying the URL, so callers need no
        // throws clause.
        try (InputStream in = new URL(url).openStream()) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(url, e);
        }
    }
}
