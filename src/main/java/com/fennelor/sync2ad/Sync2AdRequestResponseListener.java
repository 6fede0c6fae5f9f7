/*
 * Callback pair that receives either a request's result or an error message.
 */
package com.fennelor.sync2ad;

public interface  Sync2AdRequestResponseListener<T> {

    public void onSuccess(T v);
    public void onError(String err);
}
