/*
 * One timed window of a track: its id and UTC bounds come from JSON, plus a link to its track that
 * Gson skips.
 */
package com.fennelor.sync2ad;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class AdsTimeFrame {

	@SerializedName("fi")
	protected String frameId;
	@SerializedName("ust")
	protected Date utcStartTime;
	@SerializedName("uet")
	protected Date utcEndTime;
	protected transient AdsTrack parentTrack;

	protected void destroy() {

		parentTrack = null;
	}
}
