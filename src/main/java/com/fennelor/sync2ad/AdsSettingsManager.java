/*
 * Keeps the library's settings object, loaded first from a JSON file cached on disk and then
 * refreshed from a server endpoint. init reads the cache during construction. updateDatas fetches
 * the endpoint, parses the reply with Gson, merges it into the current settings or adopts it,
 * rewrites the cache, and reports completion or error to the base class. The getters read the
 * current settings and fall back to fixed defaults while none are loaded, so callers can query
 * them before any fetch succeeds.
 */
package com.fennelor.sync2ad;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.fennelor.sync2ad.logger.Sync2AdLogger;
import com.fennelor.sync2ad.printerStatus.PrinterStatus;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdsSettingsManager extends Sync2AdDatasManager<Sync2AdSettings>
	implements PrinterStatus {

	private static final String TAG = AdsSettingsManager.class.getName();
	/**
	 * Null until a cache load or a fetch succeeds. Every getter checks it.
	 */
	private Sync2AdSettings mSettings;

	public AdsSettingsManager(Context ctx, URL endPoint) {

		super(ctx, endPoint);
		mDatasNeedUpdate = false;
		init();
	}

	protected void init() {

		// The file name comes from the endpoint's path, the same name updateDatas writes, so a
		// stored reply is found again on the next construction.
		String filename = AdsUtils.getJsonFilename(mEndPoint.getFile());
		String path = AdsUtils.getSync2AdPath(mContext) + filename;
		if (AdsUtils.fileExists(path)) {
			JSONObject obj = AdsUtils.readJsonFromFile(path);
			if (obj != null) {
				try {
					mSettings = parse(obj, true);
				} catch (DataParsingException e) {
					Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e.getMessage());
				}
			}
		}
	}

	@Override
	public void printStatus(){

		if (mSettings != null){
			Sync2AdLogger.INSTANCE.log(Log.INFO, TAG, "-----------SETTINGS----------------");
			Sync2AdLogger.INSTANCE.log(Log.INFO, TAG, "campaigns version : " + mSettings.getmCampaignsVersion());
			Sync2AdLogger.INSTANCE.log(Log.INFO, TAG, "tracks version : " + mSettings.getmAudioTracksVersion());
			Sync2AdLogger.INSTANCE.log(Log.INFO, TAG, "update interval in foreground : " + mSettings.getmUpdateIntervalSecInForeground());
			Sync2AdLogger.INSTANCE.log(Log.INFO, TAG, "update interval in background : " + mSettings.getmUpdateIntervalSecInBackground());
			Sync2AdLogger.INSTANCE.log(Log.INFO, TAG, "threshold : " + mSettings.getmThreshold());
			Sync2AdLogger.INSTANCE.log(Log.INFO, TAG, "event validity : " + mSettings.getmEventValidity());
		}
	}

    @Override
	protected void destroy() {
		super.destroy();
		if (mSettings != null) {
			mSettings.destroy();
		}
		mSettings = null;
	}

	@Override
	protected void mergeDatas(JSONArray objs, boolean fromDisk) {}

	@Override
	public void updateDatas() {

		final AdsSettingsManager manager = this;
		mRequest = new Sync2AdJsonRequest(mEndPoint, new Sync2AdRequestResponseListener<JSONObject>() {

			@Override
			public void onSuccess(JSONObject response) {
				String errorMsg = "";
				if (response != null) {
					Sync2AdSettings settingsResponse = null;
					try {

						settingsResponse = parse(response, false);

						// A null parse result counts as an error, just like a parse exception.
						if (settingsResponse != null) {
							if (mSettings != null) {
								// Existing settings absorb the reply through merge instead of
								// being replaced.
								mSettings.merge(settingsResponse);
							} else {
								mSettings = settingsResponse;
							}
							String filename = AdsUtils.getJsonFilename(mEndPoint.getFile());
							// The cache stores the raw reply, not the merged object, so the next
							// init loads exactly this reply.
							AdsUtils.writeJsonToFile(AdsUtils.getSync2AdPath(mContext) + filename, response);
							mIsOnError = false;
						} else {
							errorMsg = "parse settings error";
							mIsOnError = true;
						}
					} catch (DataParsingException e) {
						Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e.getMessage());
						errorMsg = e.getMessage();
						mIsOnError = true;
					}
				} else {
					errorMsg = "settings json is null";
					mIsOnError = true;
				}
				// Exactly one of updateError and updateComplete runs for each reply.
				if (mIsOnError) {
					manager.updateError(errorMsg);
				} else {
					manager.updateComplete();
				}
			}

			@Override
			public void onError(String error) {
				mIsOnError = true;
				manager.updateError(error);
			}
		});
		mRequest.executeRequest();
	}

	@Override
	public Sync2AdSettings parse(JSONObject object, boolean fromCache)
			throws DataParsingException {
		try {
			// A new Gson is built on every call, with custom deserializers for the two nested
			// types. Other fields map by Gson's defaults.
			Gson gson = new GsonBuilder()
					.registerTypeAdapter(Sync2AdCognitoDatas.class, new Sync2AdCognitoDeserializer())
					.registerTypeAdapter(Sync2AdSettingsDebug.class, new Sync2AdSettingsDebugDeserializer())
					.create();

		    return gson.fromJson(new JsonParser().parse(object.toString()), Sync2AdSettings.class);
		} catch (JsonSyntaxException | NullPointerException e) {
			throw new DataParsingException(e, e.getMessage());
		}
	}

	protected boolean tracksNeedUpdate(){
	 	// True when no settings are loaded, so tracks and campaigns are fetched before any
	 	// settings arrive.
	 	return mSettings==null || mSettings.tracksNeedUpdate();
	}

	protected boolean campaignsNeedUpdate(){
		return mSettings==null || mSettings.campaignsNeedUpdate();
	}

	/**
	 * With no settings, the string getters return an empty string, while the tracking id, Cognito
	 * data and debug settings return null.
	 */
	protected String getStreamRegion() {

		return mSettings != null ? mSettings.getmStreamRegion() : "";
	}

	protected String getStreamName() {

		return mSettings != null ? mSettings.getmStreamName() : "";
	}

	protected Sync2AdCognitoDatas getCognitoDatas() {

		return mSettings != null ? mSettings.getmCognitoDatas() : null;
	}
	/**
	 * Defaults when nothing is loaded: threshold 0.775, background detection 1, event validity 60,
	 * and 0 for every capping value.
	 */
	protected float getThreshold() {

		return mSettings != null ? mSettings.getmThreshold() : 0.775f;
	}

	protected String getTrackingId() {

		return mSettings != null ? mSettings.getmTrackingId() : null;
	}
	protected int canDetectInBackground() { return mSettings != null ? mSettings.getmEnableBackgroundAppDetection() : 1; }
	protected int getEventValidity() {

		return mSettings != null ? mSettings.getmEventValidity() : 60;
	}
	protected int getCappingInterval () {

		return mSettings != null ? mSettings.getmCappingInterval() : 0;
	}
	protected int getCappingDelta () {

		return mSettings != null ? mSettings.getmCappingDelta() : 0;
	}
	protected int getCappingMaxSurface() {

		return mSettings != null ? mSettings.getmCappingMaxSurface() : 0;
	}
	protected int getS2ACappingInterval () {

		return mSettings != null ? mSettings.getmS2aCappingInterval() : 0;
	}
	protected int getS2ACappingMinDelta () {

		return mSettings != null ? mSettings.getmS2aCappingDelta() : 0;
	}
	protected int getS2ACappingMaxSurface() {

		return mSettings != null ? mSettings.getmS2aCappingMaxSurface() : 0;
	}

	protected String getAppName(){

		return mSettings != null ? mSettings.getmAppName() : "";
	}

	protected int getUpdateInterval(boolean foreground){

		// Defaults are 60 in the foreground and 24*60*60 = 86400 in the background.
		return foreground ? (mSettings != null ? mSettings.getmUpdateIntervalSecInForeground() : 60)
						: (mSettings != null ? mSettings.getmUpdateIntervalSecInBackground() : 24 * 60 * 60);
	}

	protected int getDelayBeforePush(){

		// Scales the stored value by 1000, so a stored 5 returns 5000. With no settings it returns
		// 0.
		return mSettings != null ? mSettings.getmDelayBeforePush()*1000 : 0;
	}

	protected Sync2AdSettingsDebug getSettingsDebug() {

		return mSettings != null ? mSettings.getmDebug() : null;
	}

	protected boolean hasLogEnable() {

		return mSettings != null && mSettings.hasLogEnable();
	}

	protected String getProxyUrl() {

		return mSettings != null ? mSettings.getProxyUrl() : "";
	}
}
