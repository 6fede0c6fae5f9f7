/*
 * Holds a campaign that Gson fills from short JSON keys, along with its download and local-storage
 * state. update fetches the campaign's definition JSON, picks the package entry for this device
 * type, and merges it into the AdsCampaignDefinition. It also writes that response to index.json
 * in the campaign folder. When the definition asks for it, or no local popup.html exists,
 * updateContent downloads and unzips the package. Most outcomes end by notifying
 * mDataUpdateListener. init rebuilds the same state from a stored index.json. The campaign id
 * becomes a folder name and is rejected unless it resolves inside the campaign base folder. The
 * class also keeps a list of events that expire by age.
 */
package com.fennelor.sync2ad;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.fennelor.sync2ad.logger.Sync2AdLogger;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsCampaign extends Sync2AdData {
    private static final String TAG = AdsCampaign.class.getName();

    /**
     * Values matched against each package entry's device field when choosing a package.
     */
    protected final static String DEVICE_ALL         = "ALL";
    protected final static String DEVICE_DEFAULT     = "DEFAULT";
    protected final static String DEVICE_SMARTPHONE  = "AND_SP";
    protected final static String DEVICE_TABLET      = "AND_TAB";

    protected final static String FIELD_DEVICE       = "d";
    protected final static String FIELD_PACKAGES     = "pkg";

    @SerializedName("i")
    protected String campaingId;

    @SerializedName("n")
    protected String campaingName;

    @SerializedName("ccis")
    public int cappingIntervalInSeconds;

    @SerializedName("ccsm")
    public int cappingSurfaceMax;

    @SerializedName("ccmspi")
    public int cappingMaxSurfacePerInterval;

    @SerializedName("ccmdifs")
    public int cappingMinDeltaIntervalForSurface;

    /**
     * merge compares contentLastUpdated to decide whether the campaign needs updating.
     */
    @SerializedName("alu")
    protected Date lastUpdated;

    @SerializedName("clu")
    protected Date contentLastUpdated;

    @SerializedName("ic")
    public boolean isAppCapped;

    @SerializedName("pt")
    protected String pushType;

    @SerializedName("nm")
    protected String notificationMessage;

    @SerializedName("pr")
    protected int priority;

    @SerializedName("cu")
    protected URL definitionUrl;

    @SerializedName("is")
    protected boolean isSurfaced;

    /**
     * Null until init finds stored content or update parses a package entry; getPackageName and
     * both position getters dereference it without a check.
     */
    private AdsCampaignDefinition mDefinition;
    private ArrayList<Sync2AdEvent> mEventList = new ArrayList<>();
    /**
     * Set when the completion state changes in update or after a successful unzip, and cleared at
     * the start of each update.
     */
    private boolean         mNeedRefreshTracks = false;

    /**
     * Set by init, by update when popup.html already exists, or by a successful unzip; cleared
     * when the definition lists no matching package.
     */
    protected boolean isComplete = false;
    protected String  trigMode   = "";

    /**
     * Downloads the zip at the definition's URL into <campaign>/package/. The definition's update
     * flag is cleared on success and on error alike, so a failed download is not retried until a
     * later merge flags it again.
     */
    private void updateContent() {
        Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "update package campaign id: " + campaingId);

        final AdsCampaign campaign = this;

        Sync2AdByteRequest request =
                new Sync2AdByteRequest(mDefinition.u, new Sync2AdRequestResponseListener<byte[]>() {
                    @Override
                    public void onSuccess(byte[] response) {
                        Sync2AdLogger.INSTANCE.log(Log.INFO, TAG, "package campaign id: " + campaingId + " downloaded successfully");
                        mDefinition.mNeedUpdate = false;

                        String path = AdsUtils.getCampaignPath(mContext) + campaingId + "/package/";
                        String fileName = path + "content.zip";

                        // mkdirs also returns false when the folder already exists, so the failure
                        // branch only logs.
                        if (!AdsUtils.fileExists(fileName)) {
                            File newPath = new File(path);
                            if (newPath.mkdirs()) {
                                Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, path + " folder created");
                            } else {
                                Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, path + " folder did not create");
                            }
                        }

                        // The zip is unpacked into the same folder and deleted only after a
                        // successful unpack.
                        AdsUtils.writeToFile(fileName, response);

                        // If unpacking fails, isComplete keeps its value.
                        if (AdsUtils.unpackZip(path, fileName)) {
                            Sync2AdLogger.INSTANCE.log(Log.INFO, TAG, "package campaign id: " + campaingId + " unzipped successfully");
                            Sync2AdUniversalTracker.Track(Sync2AdUniversalTracker.TrackingType.onPackageDownloaded, AdsManager.getInstance().mSettingsManager.getTrackingId(), new Sync2AdTrackingParameters(campaign));
                            AdsUtils.removeFileOrDirectory(fileName);
                            isComplete = true;
                            mNeedRefreshTracks = true;
                        }
                        // The listener is notified whether or not unpacking succeeded.
                        mDataUpdateListener.onDataUpdated(campaign);
                    }

                    @Override
                    public void onError(String message) {
                        Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, "package campaign id: " + campaingId + " is on error. message : " + message);
                        mDefinition.mNeedUpdate = false;
                        mDataUpdateListener.onDataUpdated(campaign);
                    }
                });
        request.executeRequest();
    }

    /**
     * Indexes package entries by device field, where a later entry with the same device replaces
     * an earlier one. It then prefers the exact device type, then ALL, then DEFAULT; e.g. entries
     * ALL and AND_TAB on a phone yield ALL. Returns null when nothing matches or the JSON lacks
     * the array or a device field.
     */
    private JSONObject getContentDefinition(JSONObject response) {
        JSONObject retval = null;

        try {
            JSONArray arrPackages = response.getJSONArray(FIELD_PACKAGES);
            int len = arrPackages.length();
            JSONObject packages = new JSONObject();
            for (int i = 0; i < len; i++) {
                JSONObject dcontent = arrPackages.getJSONObject(i);
                String sdevice = dcontent.getString(FIELD_DEVICE);
                packages.put(sdevice, dcontent);
            }

            if (AdsUtils.isTablet(mContext)) {
                if (packages.has(DEVICE_TABLET))
                    retval = packages.getJSONObject(DEVICE_TABLET);
            } else {
                if (packages.has(DEVICE_SMARTPHONE))
                    retval = packages.getJSONObject(DEVICE_SMARTPHONE);
            }

            if (retval == null) {
                if (packages.has(DEVICE_ALL))
                    retval = packages.getJSONObject(DEVICE_ALL);
            }

            if (retval == null) {
                if (packages.has(DEVICE_DEFAULT))
                    retval = packages.getJSONObject(DEVICE_DEFAULT);
            }
        } catch (JSONException e) {
            Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e);
        }

        return retval;
    }

    /**
     * Bridges org.json to Gson by reserializing to a string, with a custom deserializer for the
     * positions member.
     */
    private AdsCampaignDefinition parseDefinition(JSONObject data) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(AdsCampaignPositions.class, new AdsCampaignPositionsDeserializer())
                .create();

        JsonParser parser = new JsonParser();
        JsonElement el = parser.parse(data.toString());
        return gson.fromJson(el, AdsCampaignDefinition.class);
    }

    /**
     * Canonical paths resolve ".." and links. The trailing separator stops a sibling such as base
     * "c" matching "cd". For example, id "../x" under /data/c resolves to /data/x and is rejected.
     * An empty id resolves to the base itself and is also rejected.
     */
    private boolean isInsideCampaignFolder() {
        try {
            String basePath = AdsUtils.getCampaignPath(mContext);
            String base = new File(basePath).getCanonicalPath();
            String dir = new File(basePath + campaingId).getCanonicalPath();
            return dir.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e);
            return false;
        }
    }

    /**
     * Restores state from the stored index.json, but only if popup.html also exists locally and a
     * package entry matches; otherwise mDefinition stays null and the flags are untouched.
     */
    protected void init() {
        if (!isInsideCampaignFolder()) {
            Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, "invalid campaign id: " + campaingId);
            return;
        }
        String pathDefinition = AdsUtils.getCampaignPath(mContext) + campaingId + "/index.json";
        if (AdsUtils.fileExists(pathDefinition)) {
            JSONObject definitionObj = AdsUtils.readJsonFromFile(pathDefinition);
            if (definitionObj != null && getContentStorageUrl() != null) {
                JSONObject content = getContentDefinition(definitionObj);

                if (content != null) {
                    mDefinition = parseDefinition(content);
                    mDefinition.mNeedUpdate = false;
                    mNeedUpdate = false;
                    isComplete = true;
                }
            }
        }
    }

    protected void addEvent(Sync2AdEvent event) {
        mEventList.add(event);
    }

    protected void removeEvent(Sync2AdEvent event) {
        mEventList.remove(event);
    }

    /**
     * Notification events expire after 15 minutes (900000 ms); others after eventValidity seconds,
     * e.g. 60 gives 60000 ms. Inactive events are kept whatever their age.
     */
    protected void removeObsoleteEvent(int eventValidity) {
        if (mEventList != null) {
            Iterator<Sync2AdEvent> itEvets = mEventList.iterator();
            while (itEvets.hasNext()) {
                Sync2AdEvent evt = itEvets.next();

                long evInMs;
                long delta;

                if (evt.isNotification())
                    evInMs = 15 * 60 * 1000;
                else
                    evInMs = eventValidity * 1000L;

                delta = new Date().getTime() - evt.getTimestamp();

                if (evt.isActive() && delta > evInMs) {
                    try {
                        evt.destroy();
                        // Removal follows destroy, so an event whose destroy throws one of the
                        // caught exceptions stays in the list while iteration continues.
                        itEvets.remove();
                    } catch (ConcurrentModificationException | IllegalStateException | UnsupportedOperationException e) {
                        Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e);
                    }
                }
            }
        }
    }

    /**
     * Returns the backing list itself, so callers' changes act directly on this campaign's events.
     */
    public List<Sync2AdEvent> getEvents() {
        return mEventList;
    }

    /**
     * Returns the first active event with the id, skipping inactive ones with the same id; null if
     * none.
     */
    protected Sync2AdEvent getEventById(int id) {
        Sync2AdEvent retval = null;
        if (mEventList != null) {
            int size = mEventList.size();
            for (int i = 0; i < size; i++) {
                Sync2AdEvent evt = mEventList.get(i);
                if (evt.getId() == id && evt.isActive()) {
                    retval = evt;
                    break;
                }
            }
        }

        return retval;
    }

    @Override
    protected void update() {
        Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "content definition campaign id: " + campaingId + " need update");

        if (!isInsideCampaignFolder()) {
            Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, "invalid campaign id: " + campaingId);
            mNeedUpdate = false;
            return;
        }

        // Reset first so the flag reflects only this update's outcome.
        mNeedRefreshTracks = false;

        final AdsCampaign campaign = this;
        final Sync2AdJsonRequest request =
                new Sync2AdJsonRequest(definitionUrl, new Sync2AdRequestResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Returns without notifying the listener, unlike the other outcomes.
                        if (response == null || mContext == null) {
                            Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, "content definition campaign id: " + campaingId + " downloaded with error");
                            return;
                        }

                        Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "content definition campaign id: " + campaingId + " downloaded successfully");

                        JSONObject content = getContentDefinition(response);

                        if (content != null) {
                            AdsCampaignDefinition data = parseDefinition(content);

                            // An existing definition is merged in place, which flags a download
                            // when the URL text changes.
                            if (mDefinition != null)
                                mDefinition.merge(data);
                            else
                                mDefinition = data;

                            // The campaign becomes complete here only if popup.html is already on
                            // disk; otherwise the download below decides it.
                            if (!isComplete && getContentStorageUrl() != null) {
                                isComplete = true;
                                mNeedRefreshTracks = true;
                            }
                        } else {
                            Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "no package found for campaign id: " + campaingId);
                            isComplete = false;
                            mNeedRefreshTracks = true;
                        }

                        // The response is stored even when no package matched, so init later reads
                        // the same data.
                        AdsUtils.writeJsonToFile(AdsUtils.getCampaignPath(mContext) + campaingId + "/index.json", response);

                        // Downloads when the definition is flagged or popup.html is missing; with
                        // no definition at all, the listener is notified directly.
                        if (mDefinition != null && (mDefinition.mNeedUpdate || getContentStorageUrl() == null)) {
                            Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "package campaign id: " + campaingId + " need update");
                            updateContent();
                        } else
                            mDataUpdateListener.onDataUpdated(campaign);
                    }

                    @Override
                    public void onError(String message) {
                        if (mDataUpdateListener != null) {
                            mDataUpdateListener.onDataUpdated(campaign);
                        }
                    }
                });

        request.executeRequest();

        // Cleared once the request is issued, whatever the response turns out to be.
        mNeedUpdate = false;
    }

    @Override
    protected void merge(Sync2AdData data) {
        Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "campaign id: " + campaingId + " is merging");

        AdsCampaign cmp = (AdsCampaign) data;

        if (cmp.contentLastUpdated.after(contentLastUpdated))
            mNeedUpdate = true;

        this.lastUpdated = cmp.lastUpdated;
        this.contentLastUpdated = cmp.contentLastUpdated;
        this.campaingName = cmp.campaingName;
        this.cappingIntervalInSeconds = cmp.cappingIntervalInSeconds;
        this.cappingSurfaceMax = cmp.cappingSurfaceMax;
        this.cappingMaxSurfacePerInterval = cmp.cappingMaxSurfacePerInterval;
        this.cappingMinDeltaIntervalForSurface= cmp.cappingMinDeltaIntervalForSurface;
        this.pushType = cmp.pushType;
        this.isAppCapped = cmp.isAppCapped;
        this.isSurfaced = cmp.isSurfaced;

        this.definitionUrl = cmp.definitionUrl;
    }

    protected AdsCampaignDefinition getDefinition() {
        return mDefinition;
    }

    /**
     * Active requires completed content and no app-level cap.
     */
    protected boolean isActive() {
        return isComplete && !isAppCapped;
    }

    /**
     * Yields a file URL to the local popup.html, or null when the campaign folder is invalid or
     * the file is absent.
     */
    protected URL getContentStorageUrl() {
        URL retval = null;

        try {
            String path = AdsUtils.getCampaignPath(mContext) + campaingId + "/package/popup.html";

            if (isInsideCampaignFolder() && AdsUtils.fileExists(path)) {
                File f = new File(path);
                retval = f.toURI().toURL();
            }
        } catch (MalformedURLException e) {
            Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e);
            retval = null;
        }

        return retval;
    }

    /**
     * Takes the text between the last '/' and the first ".zip" in the package URL; e.g.
     * ".../pkgs/spring.zip" gives "spring", and the result is empty when either marker is missing.
     */
    public String getPackageName(){
		String url = mDefinition.u.toString();
        int idx = url.lastIndexOf('/');
        int idx2 = url.indexOf(".zip");
		String pkgName = "";
        if(idx != -1 && idx2 != -1)
            pkgName = url.substring(idx + 1, idx2);
        return pkgName;
	}

    protected AdsPositions getPopupPositions() {
        return mDefinition.pst.p;
    }

    protected AdsPositions getContentPositions() {
        return mDefinition.pst.c;
    }

    protected boolean needToRefreshTracks() {
        return mNeedRefreshTracks;
    }

    public String getCampaignId() {
        return campaingId;
    }

    public String getCampaignName() {
        return campaingName;
    }
}
