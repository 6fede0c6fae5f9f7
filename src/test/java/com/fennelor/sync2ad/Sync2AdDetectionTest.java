/*
 * Robolectric tests cover audio detection. When started with buffer injection, the SDK takes the
 * app's PCM buffers through processAudioBuffer. A track sample found inside a running time frame,
 * while the app allows detection, becomes an AD_DETECTION event and an analytics hit, and also an
 * ad if the app agrees. start is static, shared with other tests, and waits for the first
 * AD_DETECTION_PERIOD_START. Other tests cover when the SDK should listen, and the scheduler
 * thread that begins and ends each track's time frames.
 */
package com.fennelor.sync2ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.fennelor.sync2ad.Sync2AdEvent.EventType;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.obmetra.magicmaman.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Listening in the tracks' time frames and detecting their samples in the application's audio
 * buffers, against the stand-in ad server (stubs/data/adserver/tracks.json: t1, Spring sale's
 * track, listened to from 2024 to 2099; t2, Baby fair's, only in 2098) and the stand-in sound
 * detector (stubs/native), which finds a sample's bytes as they are in a buffer.
 */
@RunWith(RobolectricTestRunner.class)
public class Sync2AdDetectionTest {

    public static class AppActivity extends Activity implements Sync2AdListener {
        final List<Sync2AdEvent> events = new CopyOnWriteArrayList<>();
        /**
         * Both flags are volatile, so a value set by the test is seen by whichever thread calls
         * the listener.
         */
        volatile boolean startAds;
        volatile boolean detect = true;

        @Override
        public void onEvent(Sync2AdEvent event) {
            events.add(event);
        }

        @Override
        public boolean shouldStartAds(AdsCampaign campaign) {
            return startAds;
        }

        @Override
        public boolean shouldStartDetection() {
            return detect;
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

    /**
     * Starts the SDK, with listener, as an application that gives it its audio buffers, and waits
     * until the listener's events show it listening to t1.
     */
    static void start(Activity activity, Sync2AdListener listener, List<Sync2AdEvent> events) throws Exception {
        Bundle options = new Bundle();
        // Buffer injection means the app supplies the audio through processAudioBuffer, at the
        // 16000 sample rate given next.
        options.putBoolean(Sync2AdOptions.S2A_BUFFER_INJECTION, true);
        options.putInt(Sync2AdOptions.S2A_SAMPLE_RATE, Sync2AdSampleRate.SAMPLE_RATE_16000);
        Sync2Ad.getInstance().updateActivity(activity);
        Sync2Ad.getInstance().setListener(listener);
        Sync2Ad.getInstance().start(activity, new URL("http://ads.adserver.example/"), "magicmaman", options);
        // The wait runs on the caller's own event list, so any listener that records events can be
        // used.
        Waits.until("the detection period", () -> events.stream().anyMatch(e -> e.type == EventType.AD_DETECTION_PERIOD_START));
    }

    @After
    public void tearDown() {
        // Ads are stopped before the SDK, leaving the shared singleton idle for the next test.
        mSync2Ad.stopAds();
        mSync2Ad.stop();
    }

    @Test
    public void aBufferHoldingACampaignTracksSampleIsADetectionThatStartsItsAd() throws Exception {
        start(mActivity, mActivity, mActivity.events);
        mActivity.startAds = true;
        // Sample 13 sits between 4000 and 2000 zero bytes, so the detector must find it inside a
        // larger buffer.
        mSync2Ad.processAudioBuffer(concat(new byte[4000], sample("spring-sale-spot", 13), new byte[2000]));
        Waits.until("the detection", () -> count(EventType.AD_TEASER_OPENED) == 1);

        // Index 0 is the period start, so the detection is the second event.
        Sync2AdEvent detection = mActivity.events.get(1);
        assertEquals(EventType.AD_DETECTION, detection.type);
        assertEquals("acr", detection.getTrigger());
        assertEquals("t1", detection.track.getTrackId());
        assertEquals("c1", detection.campaign.getCampaignId());
        String popup = shadowOf(Sync2AdAdsTest.adView(mActivity)).getLastLoadedUrl();
        assertTrue(popup, popup.contains("&campaign=c1-Spring%20sale&track=t1-Spring%20sale%20TV%20spot&"));
        assertTrue(popup, popup.contains("&trigger=acr&"));
        // The last hit on the app's tracker is the detection: cd1 holds its kind, cd3 the track's
        // id-name, and cd4 the sample number as a float, so 13 becomes "13.0".
        List<Map<String, String>> hits = GoogleAnalytics.getInstance(mActivity).getTracker("UA-000000-1").sentHits();
        Map<String, String> hit = hits.get(hits.size() - 1);
        assertEquals("AD_DETECTION_ACR", hit.get("&cd1"));
        assertEquals("t1-Spring sale TV spot", hit.get("&cd3"));
        assertEquals("13.0", hit.get("&cd4"));
    }

    @Test
    public void aTracksSampleIsADetectionOnlyInItsFrameAndWhileTheApplicationLetsItListen() throws Exception {
        start(mActivity, mActivity, mActivity.events);
        // t2's sample, out of t2's frame.
        mSync2Ad.processAudioBuffer(sample("baby-fair-spot", 21));
        // The application stops the detection.
        mActivity.detect = false;
        byte[] sample = sample("spring-sale-spot", 12);
        mSync2Ad.processAudioBuffer(sample);
        // Work posted by the two buffers runs before counting, so a detection would have been
        // recorded by now.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count(EventType.AD_DETECTION));

        mActivity.detect = true;
        mSync2Ad.processAudioBuffer(sample);
        // The same buffer is detected once the app lets the SDK listen again.
        Waits.until("the detection", () -> count(EventType.AD_DETECTION) == 1);

        // Without a listener, a detection is only tracked.
        mSync2Ad.setListener(null);
        int hits = GoogleAnalytics.getInstance(mActivity).getTracker("UA-000000-1").sentHits().size();
        mSync2Ad.processAudioBuffer(sample);
        Waits.until("the detection's hit", () -> GoogleAnalytics.getInstance(mActivity).getTracker("UA-000000-1").sentHits().size() > hits);
        assertEquals(1, count(EventType.AD_DETECTION));
    }

    @Test
    public void theDetectionPeriodIsWhileATracksFrameRunsAndTheApplicationLetsItListen() throws Exception {
        start(mActivity, mActivity, mActivity.events);
        // shouldListen follows the app's shouldStartDetection while t1's frame runs.
        assertTrue(mSync2Ad.shouldListen());
        mActivity.detect = false;
        assertFalse(mSync2Ad.shouldListen());
        // Another application starts Sync2Ad: no listening until this one is resumed.
        mActivity.detect = true;
        // A start broadcast carrying another app's id stops listening and ends the period.
        new Sync2AdBroadcastReceiver().onReceive(mActivity, new android.content.Intent(Sync2AdBroadcastReceiver.S2A_STARTED_REC)
                .putExtra(Sync2AdBroadcastReceiver.S2A_STARTED_REC_EXTRA_APPID, "another-app"));
        assertFalse(mSync2Ad.shouldListen());
        Waits.until("the period's stop", () -> count(EventType.AD_DETECTION_PERIOD_STOP) == 1);
        // RESUMED gives listening back to this app and starts a second period.
        mSync2Ad.handleApplicationState(null, Sync2Ad.NotificationType.RESUMED);
        assertTrue(mSync2Ad.shouldListen());
        Waits.until("the period's start", () -> count(EventType.AD_DETECTION_PERIOD_START) == 2);

        // Stopping the SDK ends the second period.
        mSync2Ad.stop();
        Waits.until("the period's stop", () -> count(EventType.AD_DETECTION_PERIOD_STOP) == 2);
    }

    @Test
    public void theSchedulerBeginsRunningFramesAndEndsThemOnce() throws Exception {
        final List<String> calls = new CopyOnWriteArrayList<>();
        AdsScheduler scheduler = new AdsScheduler(20, new AdsSchedulerListener() {
            @Override
            public void onAdsListeningShouldBegin(AdsTrack track) {
                calls.add("begin " + track.trackId);
            }

            @Override
            public void onAdsListeningShouldEnd(AdsTrack track) {
                calls.add("end " + track.trackId);
            }

            @Override
            public void onSchedulerStep() {
            }
        });
        long now = System.currentTimeMillis();
        // Four frames: one already over, two running, and one starting a minute from now.
        scheduler.addEvent(frame("over", now - 2000, now - 1000));
        scheduler.addEvent(frame("running", now - 1000, now + 1000));
        scheduler.addEvent(frame("later", now + 60000, now + 120000));
        scheduler.addEvent(frame("cleared", now - 1000, now + 1000));
        scheduler.startScheduler();
        // The two running frames begin; the frame that is already over never does.
        Waits.until("the running frames", () -> calls.size() == 2);
        // The running "cleared" frame is removed while the scheduler is paused, so it never gets
        // an end call.
        scheduler.pauseScheduler();
        scheduler.clearEventsForAdsId("cleared");
        scheduler.resumeScheduler();
        Waits.until("the end of the running frame", () -> calls.contains("end running"));
        // The pause lets any further end calls arrive before the scheduler stops, so the sublist
        // check would catch them.
        Thread.sleep(100);
        scheduler.stopScheduler();
        // A frame over before the start never begins; a cleared frame never ends.
        assertTrue(calls.toString(), calls.containsAll(Arrays.asList("begin running", "begin cleared")));
        assertEquals(Arrays.asList("end running"), calls.subList(2, calls.size()));
        // Only the future frame is left; both running frames were ended or cleared.
        assertEquals("later", scheduler.getAllEvents().get(0).parentTrack.trackId);
    }

    @Test
    public void theSchedulerStepTakesAFrameClearedAndAStopMeanwhile() throws Exception {
        // The begin callback blocks until the test clears "later" from another thread, then stops
        // the scheduler from its own thread.
        final CountDownLatch begun = new CountDownLatch(1);
        final CountDownLatch cleared = new CountDownLatch(1);
        final AdsScheduler[] scheduler = new AdsScheduler[1];
        scheduler[0] = new AdsScheduler(20, new AdsSchedulerListener() {
            @Override
            public void onAdsListeningShouldBegin(AdsTrack track) {
                begun.countDown();
                try {
                    // The frame is cleared by then unless the step holds the frames.
                    cleared.await(1, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                scheduler[0].stopScheduler();
            }

            @Override
            public void onAdsListeningShouldEnd(AdsTrack track) {
            }

            @Override
            public void onSchedulerStep() {
            }
        });
        final List<Throwable> errors = new CopyOnWriteArrayList<>();
        // Any exception thrown on the scheduler thread is collected; an empty list means neither
        // the clear during a step nor the stop from inside it threw.
        scheduler[0].setUncaughtExceptionHandler((thread, e) -> errors.add(e));
        long now = System.currentTimeMillis();
        scheduler[0].addEvent(frame("later", now + 60000, now + 120000));
        scheduler[0].addEvent(frame("running", now - 1000, now + 1000));
        scheduler[0].startScheduler();
        assertTrue(begun.await(20, TimeUnit.SECONDS));
        scheduler[0].clearEventsForAdsId("later");
        cleared.countDown();
        // join returns once the thread exits, or after 20 s.
        scheduler[0].join(20000);
        assertEquals(Arrays.asList(), errors);
        assertFalse(scheduler[0].isAlive());
        // Only the running frame's event remains after "later" was cleared.
        assertEquals(1, scheduler[0].getAllEvents().size());
    }

    /**
     * Builds a one-frame track and links the frame back to it through setParentToTimeFrame, then
     * returns the frame that addEvent takes.
     */
    private static AdsTimeFrame frame(String trackId, long start, long end) {
        AdsTrack track = new AdsTrack();
        track.trackId = trackId;
        AdsTimeFrame frame = new AdsTimeFrame();
        frame.utcStartTime = new Date(start);
        frame.utcEndTime = new Date(end);
        track.timeTable = new ArrayList<>(Arrays.asList(frame));
        track.setParentToTimeFrame();
        return frame;
    }

    private int count(EventType type) {
        int count = 0;
        for (Sync2AdEvent event : mActivity.events) {
            if (event.type == type) {
                count++;
            }
        }
        return count;
    }

    private static byte[] sample(String track, int id) throws Exception {
        // The path is relative to the working directory, one raw PCM file per sample number under
        // the track's folder.
        return Files.readAllBytes(Paths.get("stubs/data/adserver/tracks", track, id + ".pcm"));
    }

    /**
     * Joins the parts in order into one buffer.
     */
    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
