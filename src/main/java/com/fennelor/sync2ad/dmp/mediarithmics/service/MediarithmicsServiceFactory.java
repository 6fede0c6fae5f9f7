package com.fennelor.sync2ad.dmp.mediarithmics.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fennelor.sync2ad.dmp.mediarithmics.activity.ActivitySerializer;
import com.fennelor.sync2ad.dmp.mediarithmics.event.MediarithmicsEvent;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * This factory creates the mediarithmics service client.
 */

public class MediarithmicsServiceFactory {
    /**
     * This method creates the Rest service client for mediarithmics.
     *
     * @param proxyUrl The proxy url used by the service client.
     * @return The created service client.
     */
    public static MediarithmicsService createService(final String proxyUrl) {
        // Events inside the activity are written by ActivitySerializer instead of reflective field
        // serialization.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(MediarithmicsEvent.class, new ActivitySerializer())
                .create();
        // Retrofit rejects a base URL whose path does not end in "/". "user_activities" is
        // resolved against it.
        return new Retrofit.Builder()
                .baseUrl(proxyUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(MediarithmicsService.class);
    }
}
