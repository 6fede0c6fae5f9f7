package com.fennelor.sync2ad.dmp.mediarithmics.service;

import com.fennelor.sync2ad.dmp.mediarithmics.activity.MediarithmicsActivity;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * This interface defines the Retrofit client for mediarithmics.
 */

public interface MediarithmicsService {

    /**
     * The path is relative to the base URL given to createService. The whole activity is sent as
     * the body, and the response body is ignored.
     */
    @POST("user_activities")
    Call<Void> sendActivity(@Body MediarithmicsActivity activity);

}
