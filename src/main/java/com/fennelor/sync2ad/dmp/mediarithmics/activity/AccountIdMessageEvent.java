/*
 * Immutable holder for a single user account id.
 */
package com.fennelor.sync2ad.dmp.mediarithmics.activity;

public class AccountIdMessageEvent {

    public final String userAccountId;

    public AccountIdMessageEvent(String userAccountId){
        this.userAccountId = userAccountId;
    }
}
