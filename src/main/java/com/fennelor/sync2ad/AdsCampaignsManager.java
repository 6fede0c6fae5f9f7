package com.fennelor.sync2ad;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.fennelor.sync2ad.capping.CappingHelper;
import com.fennelor.sync2ad.externalVars.ExternalVarsHelper;
import com.fennelor.sync2ad.logger.Sync2AdLogger;
import com.fennelor.sync2ad.printerStatus.PrinterStatus;

import java.io.File;
import java.io.FileFilter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Keeps campaigns keyed by campaign id and merges cached and remote JSON into them. Completion is
 * reported once every campaign that needed an update has called back through onDataUpdated.
 */
public class AdsCampaignsManager extends Sync2AdDatasManager<AdsCampaign> implements
        Sync2AdUpdateDataListener,
        PrinterStatus {

    private static final String TAG = AdsCampaignsManager.class.getName();

    /**
     * Campaigns waiting on their own update. Emptied only when the last one reports back through
     * onDataUpdated.
     */
    private ArrayList<AdsCampaign> mCampaignsToUpdate = new ArrayList<>();

    /**
     * First surfaced campaign met during the last merge, in JSON order. Reset to null at the start
     * of each merge.
     */
    private AdsCampaign mCurrentCampaignSurfacable;

    /**
     * Keyed by campaign id. Set to null by destroy, so no lookup may run after it.
     */
    private HashMap<String, AdsCampaign> mActiveCampaignList = new HashMap<>();

    /**
     * Whether campaigns tracks need to be refreshed because at least one campaign need tracks
     * modifications
     */
    private boolean mNeedToRefreshTracks;

    /**
     * Instantiate the campaigns manager
     *
     * @param endPoint passed endPoint from the manager.
     */
    public AdsCampaignsManager(Context ctx, URL endPoint) {
        super(ctx, endPoint);
        // Runs after super so mEndPoint and mContext are set before the cached list is read.
        init();
    }

    private void init() {
        // Init content from disk
        String filename = AdsUtils.getJsonFilename(mEndPoint.getFile());
        // The cache file name comes from the endpoint path. Without that file the list stays empty
        // until the first remote update.
        String pathFile = AdsUtils.getCampaignPath(mContext) + filename;
        if (AdsUtils.fileExists(pathFile)) {
            JSONObject obj = AdsUtils.readJsonFromFile(pathFile);
            if (obj != null) {
                try {
                    // Merge datas with local datas
                    mergeDatas(obj.getJSONArray("al"), true);
                } catch (JSONException e) {
                    // A cached file lacking the "al" array is only logged; no campaign is loaded
                    // from disk.
                    Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Print status of all active campaigns
     */
    @Override
    public void printStatus() {
        Sync2AdLogger.INSTANCE.log(Log.INFO, TAG, "-----------CAMPAIGNS----------------");
        Sync2AdLogger.INSTANCE.log(Log.INFO, TAG, "Active campaigns number : " + mActiveCampaignList.size());
        for (Map.Entry<String, AdsCampaign> entry : mActiveCampaignList.entrySet()) {
            AdsCampaign campaign = entry.getValue();
            Sync2AdLogger.INSTANCE.log(Log.INFO, TAG, "Campaign id : " + campaign.getCampaignId() + ",icc : " + campaign.isComplete);
        }
    }

    /**
     * Remove campaigns obsolete on disk and in ram
     */
    private void removeObsoleteCampaigns(ArrayList<String> idsCampaignActive) {
        Iterator<Map.Entry<String, AdsCampaign>> it = mActiveCampaignList.entrySet().iterator();
        File campaignsFolder = new File(AdsUtils.getCampaignPath(mContext));
        // Every entry in the campaigns folder is a candidate except the cached list, named like
        // the endpoint's last path segment (as init and updateDatas name it).
        File[] files = campaignsFolder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                String filename = AdsUtils.getJsonFilename(mEndPoint.getFile());
                return !file.getName().equals(filename);
            }
        });
        // Remove obsolete campaign on disk
        if (files != null && files.length > 0) {
            for (File f : files) {
                boolean found = false;
                String name = f.getName();
                for (String id : idsCampaignActive) {
                    if (name.equals(id)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // Entries are campaign folders named by id. One whose name matches no id in
                    // the latest list is deleted.
                    AdsUtils.removeFileOrDirectory(f.getPath());
                }
            }
        }
        // Remove obsolete campaign in ram
        while (it.hasNext()) {
            Map.Entry<String, AdsCampaign> entry = it.next();
            boolean found = false;
            for (String _id : idsCampaignActive) {
                if (entry.getKey().equals(_id)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                // Destroyed before removal, and removed through the iterator so the map is not
                // changed while it is iterated.
                entry.getValue().destroy();
                it.remove();
            }
        }
    }

    /**
     * Merge local datas and remote datas. Compare active campaigns and updated campaigns and
     * determine what is obsolete.
     * Remove obsolete campaigns and update differents one
     *
     * @param datas       all campaigns datas from json
     * @param fromDisk    true if datas came from disk
     */
    @Override
    protected void mergeDatas(JSONArray datas, boolean fromDisk) {
        Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "campaigns datas are merging");
        // Counter, flag and surfaced campaign are reset so each merge recomputes them from
        // scratch.
        mCurrentCampaignSurfacable = null;
        int size = datas.length();
        ArrayList<String> idsCampaignActive = new ArrayList<>();
        mCountDatasToUpdate = 0;
        mNeedToRefreshTracks = false;
        AdsCampaign cmp;
        for (int i = 0; i < size; ++i) {
            try {
                // A campaign that fails to parse is skipped and its id is not recorded.
                // removeObsoleteCampaigns then drops it from disk and memory.
                cmp = parse(datas.getJSONObject(i), fromDisk);
                String id = cmp.getCampaignId();
                idsCampaignActive.add(id);

                AdsCampaign campInRam;
                campInRam = mActiveCampaignList.get(id);
                // if campaign is in ram then merge these
                // else create a new campaign and add to the active campaigns
                if (campInRam != null) {
                    Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "campaign id: " + id + " is in ram");
                    // The instance already in the map is kept and takes the new values through
                    // merge.
                    campInRam.merge(cmp);
                } else {
                    Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "campaign id: " + id + " not in ram");
                    mActiveCampaignList.put(id, cmp);
                    campInRam = cmp;
                }
                // Check whether the campaign needs an update; only remote datas trigger one
                if (campInRam.needUpdate() && !fromDisk) {
                    Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "campaign id: " + id + " need update");
                    mCampaignsToUpdate.add(campInRam);
                }
                if (mCurrentCampaignSurfacable == null && campInRam.isSurfaced) {
                    mCurrentCampaignSurfacable = campInRam;
                }

            } catch (DataParsingException e) {
                Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e.getMessage());
            } catch (JSONException e) {
                Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e.getMessage());
            }
        }

        // Runs after the loop so every parsed id is known. An empty array removes every campaign.
        removeObsoleteCampaigns(idsCampaignActive);
        // Set before any update() call, so callbacks count down from the full total. For example,
        // three campaigns to update give 3, and the third onDataUpdated triggers updateComplete.
        mCountDatasToUpdate = mCampaignsToUpdate.size();
        //  Call update on campaigns that need it, otherwise the update is complete
        if (mCampaignsToUpdate.size() > 0) {
            for (AdsCampaign campaign : mCampaignsToUpdate) {
                campaign.update();
            }
        } else {
            // With nothing to update, completion is signalled at once.
            updateComplete();
        }
    }

    /**
     * Call on free, clear campaigns on ram and reset
     */
    @Override
    protected void destroy() {
        super.destroy();
        clearActiveCampaignList();
        // After destroy both collections are null, so the manager cannot be reused.
        mActiveCampaignList = null;
        mCampaignsToUpdate.clear();
        mCampaignsToUpdate = null;
        mCurrentCampaignSurfacable = null;
    }

    /**
     * Request campaigns json datas from remote endpoint
     */
    @Override
    protected void updateDatas() {
        Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "update campaigns datas");
        // Captured for use inside the anonymous listener.
        final AdsCampaignsManager manager = this;
        mRequest = new Sync2AdJsonRequest(mEndPoint, new Sync2AdRequestResponseListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                String errorMsg = "";
                if (response != null) {
                    Sync2AdLogger.INSTANCE.log(Log.INFO, TAG, "campaigns datas downloaded successfully");
                    try {
                        // getJSONArray throws when "al" is missing. The response is then neither
                        // merged nor written to disk, and updateError is called.
                        manager.mergeDatas(response.getJSONArray("al"), false);
                        String filename = AdsUtils.getJsonFilename(mEndPoint.getFile());
                        // Written only after a successful merge, so the next init reloads the same
                        // list.
                        AdsUtils.writeJsonToFile(AdsUtils.getCampaignPath(mContext) + filename, response);
                        mIsOnError = false;
                    } catch (JSONException e) {
                        mIsOnError = true;
                        errorMsg = e.getMessage();
                        Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e.getMessage());
                    }
                } else {
                    mIsOnError = true;
                    errorMsg = "campaigns json is null";
                    Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, "campaigns datas downloaded with error. response is null");
                }
                // Only failures are reported here. Success completes through mergeDatas or the
                // campaign callbacks.
                if (mIsOnError) {
                    manager.updateError(errorMsg);
                }
            }

            @Override
            public void onError(String error) {
                mIsOnError = true;
                Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, "campaigns datas on error, message: " + error);
                manager.updateError(error);
            }
        });
        mRequest.executeRequest();
    }

    /**
     * Parse a JSON object (Campaign) into an AdsCampaign
     *
     * @param json      the json obj that need to be parse
     * @param fromDisk  true if json comes from disk
     * @return an AdsCampaign object
     */
    @Override
    protected AdsCampaign parse(JSONObject json, boolean fromDisk) throws DataParsingException {
        try {

            // The positions deserializer must be registered so AdsCampaignPositions fields are
            // read through the custom mapping.
            final Gson gson = new GsonBuilder()
                    .registerTypeAdapter(AdsCampaignPositions.class, new AdsCampaignPositionsDeserializer())
                    .create();

            // The org.json object is serialised to text and reparsed because Gson reads its own
            // tree type.
            final JsonElement gsonCampaign = new JsonParser().parse(json.toString());

            AdsCampaign cmp = gson.fromJson(gsonCampaign, AdsCampaign.class);

            cmp.setDataUpdateListener(this);
            cmp.setContext(mContext);
            // Only cached campaigns are initialised here. Remote ones rely on update() when
            // needUpdate is true.
            if (fromDisk) {
                cmp.init();
            }
            return cmp;
        } catch (JsonSyntaxException | NullPointerException e) {
            Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e.getMessage());
            throw new DataParsingException(e, e.getMessage());
        }
    }

    /**
     * Clear All campaigns on ram who are active
     */
    protected void clearActiveCampaignList() {
        Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "clear campaigns");
        // Each campaign is destroyed before the map is emptied.
        for (Map.Entry<String, AdsCampaign> entry : mActiveCampaignList.entrySet()) {
            AdsCampaign campaign = entry.getValue();
            campaign.destroy();
        }
        mActiveCampaignList.clear();
    }

    /**
     * Returns the first associated campaign, in track order, that is complete and whose capping
     * objective is not reached. Returns null when the track is null or none qualifies.
     */
    protected AdsCampaign getActiveCampaignForTrack(AdsTrack track) {
        AdsCampaign campaign = null;
        if (track != null) {
            for (int i = 0; i < track.associatedCampaigns.size(); ++i) {
                AdsCampaign cmp = mActiveCampaignList.get(track.associatedCampaigns.get(i));
                if (cmp != null && cmp.isComplete && !CappingHelper.objectiveReached(cmp)) {
                    campaign = cmp;
                    break;
                }
            }
        }

        return campaign;
    }

    /**
     * Filters on isActive, unlike the track lookups, which filter on isComplete.
     */
    protected ArrayList<AdsCampaign> getActiveCampaigns () {
        ArrayList<AdsCampaign> list = new ArrayList<>();
        for (Map.Entry<String, AdsCampaign> entry : mActiveCampaignList.entrySet()) {
            AdsCampaign cmp = entry.getValue();
            if (cmp.isActive()) {
                list.add(cmp);
            }
        }
        return list;
    }

    /**
     * Return complete active campaigns associated with a track
     */
    protected ArrayList<AdsCampaign> getCampaignsForTrack(AdsTrack track) {
        // Order follows track.associatedCampaigns. Ids missing from the map are skipped.
        ArrayList<AdsCampaign> campListByTrack = new ArrayList<>();
        if (track != null) {
            for (int i = 0; i < track.associatedCampaigns.size(); ++i) {
                AdsCampaign cmp = mActiveCampaignList.get(track.associatedCampaigns.get(i));
                if (cmp != null && cmp.isComplete) {
                    campListByTrack.add(cmp);
                }
            }
        }
        return campListByTrack;
    }

    /**
     * Return one campaign in active campaigns corresponding to id
     * @param id the campaignId
     */
    protected AdsCampaign getCampaignById(String id) {
        // Null when the id is unknown.
        return mActiveCampaignList.get(id);
    }

    /**
     * Return campaigns list who are surfaced in ram, complete and not app capped
     * @return an ArrayList of AdsCampaign
     */
    protected ArrayList<AdsCampaign> getCampaignsSurfacable() {
        // Get all current campaigns
        Set<String> ids = mActiveCampaignList.keySet();
        // Check all these campaigns and keep the surfaced ones
        ArrayList<AdsCampaign> campsSurfacable = new ArrayList<>();
        for (String id : ids) {
            AdsCampaign cmp = mActiveCampaignList.get(id);
            // Returns every qualifying campaign, not only the first one kept in
            // mCurrentCampaignSurfacable.
            if (cmp.isSurfaced && cmp.isComplete && !cmp.isAppCapped) {
                campsSurfacable.add(cmp);
            }
        }
        return campsSurfacable;
    }

    /**
     * Return if we need to refresh tracks
     */
    protected boolean needToRefreshTracks() {
        // Covers only campaigns updated since the last merge, which resets the flag.
        return mNeedToRefreshTracks;
    }

    /**
     * Listener onUpdate campaign from a Sync2AdUpdateDataListener interface
     *
     * @param data the data that has been updated
     */
    @Override
    public void onDataUpdated(Sync2AdData data) {
        // Campaigns register this manager as listener in parse, so the data is always an
        // AdsCampaign.
        AdsCampaign cmp = (AdsCampaign) data;
        Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "campaign id: " + cmp.campaingId + " updated");
        File cmpsFile = new File(AdsUtils.getCampaignPath(mContext));
        File cmpFile = new File(cmpsFile, cmp.campaingId);
        File pkgFolder = new File(cmpFile, AdsConstantes.PACKAGE_FOLDER);
        if (cmp.getDefinition() != null && cmp.getDefinition().ev != null) {
            // The external vars write is asynchronous. The countdown below does not wait for it,
            // so updateComplete can run before the file exists.
            ExternalVarsHelper.writeExternalVarsJsFile(pkgFolder, new Gson().toJson(cmp.getDefinition().ev))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new VoidSubscriber(data));
        }
        // Stays set until the next merge; one campaign needing a refresh is enough.
        if (!mNeedToRefreshTracks && cmp.needToRefreshTracks()) {
            mNeedToRefreshTracks = true;
        }

        // Decrease the count of data waiting to be updated
        if (--mCountDatasToUpdate == 0) {
            mCampaignsToUpdate.clear();
            updateComplete();
        }
    }

    /**
     * Only logs the outcome of the external vars write; data is kept for the log message.
     */
    private static class VoidSubscriber extends Subscriber<Void> {
        private final Sync2AdData data;

        VoidSubscriber(final Sync2AdData data) {
            this.data = data;
        }

        @Override
        public void onCompleted() {
            Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "write external vars for "+((AdsCampaign) data).campaingId +"finished");
        }

        @Override
        public void onError(Throwable e) {
            Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e.getMessage());
        }

        @Override
        public void onNext(Void aVoid) {
            // Nothing emitted
        }
    }
}
