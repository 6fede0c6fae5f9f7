/*
 * Callback pair: one for completion, one carrying an error message.
 */
package com.fennelor.sync2ad;

public interface Sync2AdUpdateListener
{
    void onComplete();
    void onError(String error);
}
