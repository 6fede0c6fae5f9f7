/*
 * Single-method callback that is handed a Sync2AdData instance.
 */
package com.fennelor.sync2ad;

public interface Sync2AdUpdateDataListener
{
    void onDataUpdated(Sync2AdData data);
}
