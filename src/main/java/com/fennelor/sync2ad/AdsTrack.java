/*
 * Describes one track read from JSON, with its schedule of time frames, and holds the samples cut
 * from its downloaded sprite sheet. init loads samples from the local file when it exists. When
 * that file is absent, or merge sees a new sheet URL, update downloads the sheet, stores it and
 * extracts the samples. Each time frame keeps a link back to this track that is not serialized, so
 * it must be set again after parsing or merging.
 */
package com.fennelor.sync2ad;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.fennelor.sync2ad.logger.Sync2AdLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;

public class AdsTrack extends Sync2AdData {

	private static final String TAG = AdsTrack.class.getName();
	@SerializedName("ti")
	protected String trackId;
	@SerializedName("tn")
	protected String trackName;
	@SerializedName("tlu")
	protected Date lastUpdated;
	@SerializedName("ssu")
	protected String remoteSpriteSheetUrl;
	@SerializedName("ac")
	protected ArrayList<String> associatedCampaigns;
	@SerializedName("tt")
	protected ArrayList<AdsTimeFrame> timeTable;
	@SerializedName("pe")
	protected boolean profilingEnabled;

	/**
	 * Not serialized. Only extractData fills it, from the sheet file on disk.
	 */
	protected transient ArrayList<AdsSample> samples;

	public AdsTrack() {

		samples = new ArrayList<>();
	}

	private void clearSamples() {

		for (int i = 0; i < samples.size(); i++) {
			// Always removes index 0: i-- takes i back to -1 and the loop's ++ returns it to 0, so
			// each sample is destroyed once.
			AdsSample sample = samples.remove(i);
			i--;
			sample.destroy();
		}
		samples.clear();
	}

	protected void init() {

		String ssuPath = AdsUtils.getSamplesTrackPath(AdsManager.getInstance().mContext, this);
		if (AdsUtils.fileExists(ssuPath)) {
			extractData();
			mNeedUpdate = false;
		}
	}

	@Override
	protected void update() {
		Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "sprite sheet track id: "
                    + this.trackId + " need update");
		try {
			final AdsTrack track = this;
			(new Sync2AdByteRequest(new URL(this.remoteSpriteSheetUrl),
					new Sync2AdRequestResponseListener<byte[]>() {

						@Override
						public void onSuccess(byte[] response) {
							Sync2AdLogger.INSTANCE.log(Log.INFO, TAG, "sprite sheet track id: "
                                        + trackId + " downloaded successfully");
							String ssuPath = AdsUtils.getSamplesTrackPath(mContext, track);
							// The track folder is created only when the sheet file is missing.
							if (!AdsUtils.fileExists(ssuPath)) {
								new File(AdsUtils.getTracksPath(mContext) + track.trackId).mkdirs();
							}
							AdsUtils.writeToFile(ssuPath, response);
							track.extractData();
							mDataUpdateListener.onDataUpdated(track);
						}

						@Override
						public void onError(String error) {
							Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, "sprite sheet track id: "
                                        + trackId + " is on error. Message: " + error);
							mDataUpdateListener.onDataUpdated(track);
						}
					})).executeRequest();
			// Set right after the request is sent, before any reply arrives. Both reply paths
			// notify the listener.
			mNeedUpdate = false;
		} catch (MalformedURLException e) {
			// A bad URL also notifies the listener, and mNeedUpdate keeps its value.
			Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e.getMessage());
			mDataUpdateListener.onDataUpdated(this);
		}
	}

	@Override
	protected void merge(Sync2AdData data) {
		Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "track id: " + this.trackId + " is merging");
		AdsTrack remoteData = (AdsTrack) data;

		// A new sheet is flagged only when a local URL exists and differs. When there is no local
		// URL, init's file check decides.
		if (this.remoteSpriteSheetUrl == null || this.remoteSpriteSheetUrl.equals(remoteData.remoteSpriteSheetUrl)) {
			// same sprite sheet or no existing local
		} else {
			// given sprite sheet is different
			mNeedUpdate = true;
		}

		this.remoteSpriteSheetUrl = remoteData.remoteSpriteSheetUrl;

		this.trackName = remoteData.trackName;
		this.associatedCampaigns = remoteData.associatedCampaigns;
		// The remote list replaces the local one, so each frame's parent link is set again. The
		// remote timeTable must be non-null or the loop throws.
		this.timeTable = remoteData.timeTable;
		for (AdsTimeFrame tf : this.timeTable) {
			tf.parentTrack = this;
		}

		this.profilingEnabled = remoteData.profilingEnabled;
	}

	protected String getSampleNameById(int id) {
		for (AdsSample sample : this.samples) {
            if (sample.sampleId == id) {
                return sample.identifier;
            }
        }
		return null;
	}

	protected void extractData() {
		Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "extracting sample from sprite sheet for track id: "+this.trackId);
		File ssuFile = new File(AdsUtils.getSamplesTrackPath(AdsManager.getInstance().mContext, this));
		this.samples.clear();
		if (ssuFile.exists()) {
			try (BufferedInputStream data = new BufferedInputStream(
						new FileInputStream(ssuFile))) {
				int i;

				byte[] twoBytes = new byte[2];
				data.read(twoBytes);
				// Sheet layout: a 2-byte little-endian count, then for each sample a 4-byte
				// little-endian float id followed by a fixed-size payload.
				short nbSamples = ByteBuffer.wrap(twoBytes).order(ByteOrder.LITTLE_ENDIAN).getShort();
				if (nbSamples > 0) {
					// The payload size comes from the file length. A 314-byte file with 3 samples
					// gives (314 - 2) / 3 - 4 = 100 bytes each. A count or size of zero or less
					// leaves samples empty.
					long sample_size = (ssuFile.length() - 2) / nbSamples
							- Float.SIZE / Byte.SIZE;
					if (sample_size > 0) {
						for (i = 0; i < nbSamples; i++) {
							byte[] sampleBytes = new byte[(int) sample_size];
							String identifier;
							byte[] fourBytes = new byte[4];
							data.read(fourBytes);
							// The id is the float printed as text, so 1.0f becomes "1.0".
							identifier = String.valueOf(ByteBuffer.wrap(fourBytes)
									.order(ByteOrder.LITTLE_ENDIAN).getFloat());
							data.read(sampleBytes);
							samples.add(new AdsSample(identifier, sampleBytes));
						}
					}
				}
			} catch (IOException e) {
				Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e.getMessage());
				// A read failure, like a missing file, flags the track for download.
				mNeedUpdate = true;
			}
		} else {
			mNeedUpdate = true;
		}
	}

	protected void setParentToTimeFrame() {

		for (AdsTimeFrame tf : this.timeTable) {
			tf.parentTrack = this;
		}
	}

	public void clear() {
		clearSamples();
	}

	@Override
	public void destroy() {

		// Detaches each frame from this track and empties the schedule. Samples are left for
		// clear().
		for (AdsTimeFrame tf : this.timeTable) {
			tf.destroy();
		}
		this.timeTable.clear();
	}

	public String getTrackId() {
		return trackId;
	}

	public String getTrackName() {
		return trackName;
	}

	protected boolean hasSamples() { 	return samples.size() > 0; }
}
