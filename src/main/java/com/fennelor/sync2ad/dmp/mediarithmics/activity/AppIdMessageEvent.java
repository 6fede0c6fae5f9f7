/*
 * Immutable holder for a single application id.
 */
package com.fennelor.sync2ad.dmp.mediarithmics.activity;

public class AppIdMessageEvent {

    public final String appId;

    public AppIdMessageEvent(String appId){
        this.appId = appId;
    }
}
