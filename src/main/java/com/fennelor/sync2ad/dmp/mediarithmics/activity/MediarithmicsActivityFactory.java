/*
 * Public entry point for creating activities outside this package.
 */
package com.fennelor.sync2ad.dmp.mediarithmics.activity;

public class MediarithmicsActivityFactory {
    public static MediarithmicsActivity createActivity() {
        return new MediarithmicsActivity();
    }
}
