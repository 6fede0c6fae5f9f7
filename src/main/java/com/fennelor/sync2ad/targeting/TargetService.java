/*
 * Retrofit interface: one GET to target/{appId} with did and sid, and cids[] sent once per array
 * element; the body arrives as TargetResponseData.
 */
package com.fennelor.sync2ad.targeting;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface TargetService {
	@GET("target/{appId}")
	Observable<TargetResponseData> getTarget(@Path("appId") String appId,
			@Query("did") String did,
			@Query("sid") String sid,
			@Query("cids[]") String[] cids);
}
