/*
 * Robolectric tests cover how the campaign manager merges a campaign list against the ad server.
 * New campaigns get their packages downloaded, a campaign with a later clu is fetched again, a
 * dropped campaign is deleted from disk, and a failed download leaves its campaign out. setUp
 * gives the ads manager a settings manager, because package tracking reads it, and adds a listener
 * that records each update's end as "complete" or the error text. The update helper merges a list
 * and waits for that end; campaign builds one short-keyed entry. Other tests cover the external
 * vars file and a cached list kept for an endpoint in a folder.
 */
package com.fennelor.sync2ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fennelor.sync2ad.externalVars.ExternalVarsHelper;
import com.obmetra.magicmaman.Waits;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The update rules of the campaign list: the definitions and packages come from the stand-in ad
 * server (stubs/data/adserver/campaigns).
 */
@RunWith(RobolectricTestRunner.class)
public class AdsCampaignsManagerTest {

    /**
     * This is the application context, so campaign folders are created under this test's files
     * directory.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();
    private AdsCampaignsManager mManager;
    /**
     * Holds update ends in order; update only reads the entry at the index it saw before merging.
     */
    private final List<String> mEnds = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AdsUtils.setProtocole("none");
        // A downloaded package is tracked with the settings' tracking id.
        AdsManager.getInstance().mSettingsManager = new AdsSettingsManager(mContext, new URL("http://ads.adserver.example/Settings"));
        mManager = new AdsCampaignsManager(mContext, new URL("http://ads.adserver.example/Campaigns"));
        mManager.addUpdateListener(new Sync2AdUpdateListener() {
            @Override
            public void onComplete() {
                mEnds.add("complete");
            }

            @Override
            public void onError(String error) {
                mEnds.add(error);
            }
        });
    }

    @Test
    public void newCampaignsAreFetchedChangedOnesFetchedAgainRemovedOnesDropped() throws Exception {
        update("[" + campaign("c1", "spring-sale", "2024-03-01") + "," + campaign("c2", "baby-fair", "2024-03-01") + "]");
        assertTrue(popup("c1").contains("Spring sale"));
        assertTrue(popup("c2").contains("Baby fair"));
        // c2's definition has external vars: the package has them as JSON.
        File vars = new File(AdsUtils.getCampaignPath(mContext), "c2/package/externalvars.js");
        Waits.until("the external vars", () -> vars.length() > 0);
        String js = new String(Files.readAllBytes(vars.toPath()), StandardCharsets.UTF_8);
        // The file holds an assignment ending in a semicolon (see the third test), so the JSON
        // object is the text after the first '=' minus the final character.
        JSONObject ev = new JSONObject(js.substring(js.indexOf('=') + 1, js.length() - 1));
        assertEquals("Hall 2, B12", ev.getString("stand"));
        assertEquals("http://www.site.example/fair", ev.getString("map"));

        // c1 changed (a later clu, a new definition and package), c2 removed.
        update("[" + campaign("c1", "spring-sale-v2", "2024-03-05") + "]");
        assertTrue(popup("c1").contains("last days"));
        // c2 is no longer in the list, so its whole folder is removed, not only its package.
        assertFalse(new File(AdsUtils.getCampaignPath(mContext), "c2").exists());
        assertEquals(1, mManager.getActiveCampaigns().size());
    }

    @Test
    public void aFailedDownloadEndsTheUpdateWithoutItsCampaign() throws Exception {
        // The "broken" package fails to download, yet the update still ends with "complete"
        // (update asserts this), and only c1 becomes active.
        update("[" + campaign("c1", "spring-sale", "2024-03-01") + "," + campaign("c3", "broken", "2024-03-01") + "]");
        assertEquals("c1", mManager.getActiveCampaigns().get(0).getCampaignId());
        assertEquals(1, mManager.getActiveCampaigns().size());
    }

    @Test
    public void externalVarsThatDoNotParseLeaveTheWrittenOnesInPlace() throws Exception {
        File folder = mContext.getFilesDir();
        List<Throwable> errors = new ArrayList<>();
        // The assertion follows subscribe directly, so both writes finish before it: the valid
        // JSON is written and the unparsable text adds exactly one error.
        ExternalVarsHelper.writeExternalVarsJsFile(folder, "{\"title\":\"Spring sale\"}").subscribe(v -> { }, errors::add);
        ExternalVarsHelper.writeExternalVarsJsFile(folder, "{title=Spring sale}").subscribe(v -> { }, errors::add);
        assertEquals(1, errors.size());
        // The failed second write leaves the content of the first write in place.
        assertEquals("Sync2AdPackage.externalVars={\"title\":\"Spring sale\"};",
                new String(Files.readAllBytes(new File(folder, "externalvars.js").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void theListCachedForAnEndpointInAFolderIsKept() throws Exception {
        // The cache is a file named after the endpoint's last path segment, inside the campaign
        // folder, holding the list under "al".
        File cache = new File(AdsUtils.getCampaignPath(mContext), "Campaigns");
        AdsUtils.writeJsonToFile(cache.getPath(), new JSONObject("{\"al\":[" + campaign("c1", "spring-sale", "2024-03-01") + "]}"));
        // Building a manager for an endpoint with an extra folder in its path must leave that
        // cache file on disk.
        new AdsCampaignsManager(mContext, new URL("http://ads.adserver.example/magicmaman/Campaigns"));
        assertTrue(cache.isFile());
    }

    private void update(String campaigns) throws Exception {
        // The end count is taken before merging, so a leftover end from an earlier update is never
        // mistaken for this one.
        int ends = mEnds.size();
        mManager.mergeDatas(new JSONArray(campaigns), false);
        Waits.until("the end of the update", () -> mEnds.size() > ends);
        assertEquals("complete", mEnds.get(ends));
    }

    /**
     * i and n both take the id, alu and clu take the same midnight UTC time for the day, and cu
     * takes the index.json of the given folder; a later clu is what marks c1 as changed.
     */
    private static String campaign(String id, String folder, String day) {
        return "{\"i\":\"" + id + "\",\"n\":\"" + id + "\",\"alu\":\"" + day + "T00:00:00Z\",\"clu\":\"" + day
                + "T00:00:00Z\",\"cu\":\"http://ads.adserver.example/campaigns/" + folder + "/index.json\"}";
    }

    /**
     * Reads a campaign package's popup.html as UTF-8; it throws if the package was never
     * downloaded.
     */
    private String popup(String id) throws Exception {
        File popup = new File(AdsUtils.getCampaignPath(mContext), id + "/package/popup.html");
        return new String(Files.readAllBytes(popup.toPath()), StandardCharsets.UTF_8);
    }
}
