/*
 * Checks how AdsSettingsManager.parse turns a settings JSON object into Sync2AdSettings, and how
 * merge decides when the campaigns need fetching. The manager is built over the Robolectric
 * application and a settings URL, and only its parse method is called. Later parse results are
 * merged into the first settings object, and the test follows that object's campaignsNeedUpdate
 * answer from one campaignsVersion to the next.
 */
package com.fennelor.sync2ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

/**
 * What the SDK reads from the server's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class Sync2AdParsingTest {

    @Test
    public void settings() throws Exception {
        AdsSettingsManager manager = new AdsSettingsManager(RuntimeEnvironment.getApplication(), new URL("http://ads.adserver.example/Settings"));
        // Every parse call here passes false. This JSON sets the foreground interval to 30, the
        // cognito pool and role, and a debug entry named "device" with logging on and level 3.
        Sync2AdSettings settings = manager.parse(new JSONObject("{\"campaignsVersion\":\"v1\",\"updateIntervalSecInForeground\":30,"
                + "\"cognito\":{\"identityPoolId\":\"pool\",\"unauthRoleArn\":\"role\"},"
                + "\"debug\":{\"device\":{\"le\":true,\"ll\":3}}}"), false);
        assertEquals(30, settings.getmUpdateIntervalSecInForeground());
        // A key left out keeps its default.
        assertEquals(24 * 60 * 60, settings.getmUpdateIntervalSecInBackground());
        // The pool and role keys come back as ip and ur, and ai stays null because the JSON gives
        // no value for it.
        assertEquals("pool", settings.getmCognitoDatas().ip);
        assertEquals("role", settings.getmCognitoDatas().ur);
        assertNull(settings.getmCognitoDatas().ai);
        assertTrue(settings.hasLogEnable());
        // getDatas looks up debug entries by their key, so a name that the JSON does not list
        // gives null.
        assertEquals(3, settings.getmDebug().getDatas("device").mLogLevel);
        assertNull(settings.getmDebug().getDatas("another device"));

        // The campaigns are fetched again only when their version changes.
        assertTrue(settings.campaignsNeedUpdate());
        // Merging settings that carry the same version v1 clears the flag, and merging v2
        // afterwards raises it again.
        settings.merge(manager.parse(new JSONObject("{\"campaignsVersion\":\"v1\"}"), false));
        assertFalse(settings.campaignsNeedUpdate());
        settings.merge(manager.parse(new JSONObject("{\"campaignsVersion\":\"v2\"}"), false));
        assertTrue(settings.campaignsNeedUpdate());
    }
}
