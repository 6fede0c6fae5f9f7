/*
 * Drives Sync2Ad's public calls start, getReadyCampaigns and stop against the stub ad server,
 * always on the singleton instance. One test waits for two ready campaigns and their unpacked
 * packages under the activity's external files directory, then checks that stop empties the ready
 * map. The other shows that a start after updateActivity(null) leaves nothing ready, and that a
 * later start on the same instance succeeds once an activity is set.
 */
package com.fennelor.sync2ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obmetra.magicmaman.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's start, data update and stop through its public calls, against the stand-in ad server
 * (stubs/data/adserver).
 */
@RunWith(RobolectricTestRunner.class)
public class Sync2AdTest {

    @Test
    public void startBringsTheCampaignsOfTheServerAndStopEndsIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> logs = new CopyOnWriteArrayList<>();
        Sync2Ad sync2Ad = Sync2Ad.getInstance();
        // The test sets the activity and the listener before start. The second test shows that
        // start fails when the stored activity is null, even though start itself is passed one.
        sync2Ad.updateActivity(activity);
        sync2Ad.setListener(new Sync2AdListenerHelper() {
            @Override
            public void onLog(String log) {
                logs.add(log);
            }
        });
        sync2Ad.start(activity, new URL("http://ads.adserver.example/"), "magicmaman");

        Waits.until("the ready campaigns", () -> sync2Ad.getReadyCampaigns().size() == 2);
        assertEquals("Spring sale", sync2Ad.getReadyCampaigns().get("c1").name);
        // Each campaign's package is unpacked under .vwads/campaigns/<id>/package in the external
        // files directory.
        File campaigns = new File(activity.getExternalFilesDir(null), ".vwads/campaigns");
        assertTrue(new File(campaigns, "c1/package/popup.html").isFile());
        assertTrue(new File(campaigns, "c2/package/index.html").isFile());
        // The settings' debug part forces the logs: the tracker's lines reach the listener.
        Waits.until("the package tracking lines", () -> logs.stream().filter(l -> l.contains("PACKAGE_DL")).count() == 2);

        sync2Ad.stop();
        assertTrue(sync2Ad.getReadyCampaigns().isEmpty());
    }

    @Test
    public void aStartWithoutAnActivityFailsAndTheNextStartRuns() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Sync2Ad sync2Ad = Sync2Ad.getInstance();
        // Clearing the stored activity is what makes the following start fail.
        sync2Ad.updateActivity(null);
        sync2Ad.start(activity, new URL("http://ads.adserver.example/"), "magicmaman");
        // The start runs on the main thread once the advertising id is read.
        Waits.until("the failed start", () -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.toLowerCase().contains("advertising id")));
        assertTrue(sync2Ad.getReadyCampaigns().isEmpty());

        // The same singleton accepts a new start once an activity is set again.
        sync2Ad.updateActivity(activity);
        sync2Ad.start(activity, new URL("http://ads.adserver.example/"), "magicmaman");
        Waits.until("the ready campaigns", () -> sync2Ad.getReadyCampaigns().size() == 2);
        sync2Ad.stop();
    }
}
