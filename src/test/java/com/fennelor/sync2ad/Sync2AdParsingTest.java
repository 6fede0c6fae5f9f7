package com.fennelor.sync2ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.GsonBuilder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

/**
 * What the SDK reads from the server's settings and from a definition's positions.
 */
@RunWith(RobolectricTestRunner.class)
public class Sync2AdParsingTest {

    @Test
    public void settings() throws Exception {
        AdsSettingsManager manager = new AdsSettingsManager(RuntimeEnvironment.getApplication(), new URL("http://ads.adserver.example/Settings"));
        Sync2AdSettings settings = manager.parse(new JSONObject("{\"campaignsVersion\":\"v1\",\"updateIntervalSecInForeground\":30,"
                + "\"cognito\":{\"identityPoolId\":\"pool\",\"unauthRoleArn\":\"role\"},"
                + "\"debug\":{\"device\":{\"le\":true,\"ll\":3}}}"), false);
        assertEquals(30, settings.getmUpdateIntervalSecInForeground());
        // A key left out keeps its default.
        assertEquals(24 * 60 * 60, settings.getmUpdateIntervalSecInBackground());
        assertEquals("pool", settings.getmCognitoDatas().ip);
        assertEquals("role", settings.getmCognitoDatas().ur);
        assertNull(settings.getmCognitoDatas().ai);
        assertTrue(settings.hasLogEnable());
        assertEquals(3, settings.getmDebug().getDatas("device").mLogLevel);
        assertNull(settings.getmDebug().getDatas("another device"));

        // The campaigns are fetched again only when their version changes.
        assertTrue(settings.campaignsNeedUpdate());
        settings.merge(manager.parse(new JSONObject("{\"campaignsVersion\":\"v1\"}"), false));
        assertFalse(settings.campaignsNeedUpdate());
        settings.merge(manager.parse(new JSONObject("{\"campaignsVersion\":\"v2\"}"), false));
        assertTrue(settings.campaignsNeedUpdate());
    }

    @Test
    public void positions() {
        AdsCampaignDefinition definition = new GsonBuilder()
                .registerTypeAdapter(AdsCampaignPositions.class, new AdsCampaignPositionsDeserializer()).create()
                .fromJson("{\"pst\":{\"p\":{\"x\":10,\"y\":\"70%\",\"w\":\"100%\",\"h\":\"30%\"}}}", AdsCampaignDefinition.class);
        assertEquals("10", definition.pst.p.getX());
        assertEquals("70%", definition.pst.p.getY());
        assertEquals("30%", definition.pst.p.getH());
        // No content positions: full screen.
        assertEquals("0", definition.pst.c.getY());
        assertEquals("100%", definition.pst.c.getH());
    }
}
