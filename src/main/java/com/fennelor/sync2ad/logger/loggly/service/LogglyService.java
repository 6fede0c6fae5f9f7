/*
 * Retrofit definition of one POST to the bulk endpoint; token and tags fill the path segments and
 * the body carries the batch. Call<Void> discards any response body.
 */
package com.fennelor.sync2ad.logger.loggly.service;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface LogglyService {

    @POST("bulk/{token}/tag/{tags}")
    Call<Void> sendLogs(@Body RequestBody message,
                        @Path("token") String token,
                        @Path("tags") String tags);

}
