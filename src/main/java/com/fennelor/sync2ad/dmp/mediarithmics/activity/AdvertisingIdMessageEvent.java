/*
 * Immutable holder for a single advertising id.
 */
package com.fennelor.sync2ad.dmp.mediarithmics.activity;

public class AdvertisingIdMessageEvent {

    public final String advertisingId;

    public AdvertisingIdMessageEvent(String advertisingId){
        this.advertisingId = advertisingId;
    }
}
