/*
 * Base for network requests run as AsyncTasks on the shared pool; a subclass returns null from its
 * background work to signal failure. onPostExecute turns the result into a single callback:
 * onSuccess for a non-null result and onError otherwise.
 */
package com.fennelor.sync2ad;

import android.os.AsyncTask;

import java.net.URL;
import java.util.concurrent.RejectedExecutionException;

public abstract class Sync2AdRequest<T,U,V> extends AsyncTask<T,U,V> {

    protected URL mUrl;
    protected Sync2AdRequestResponseListener mResponseLister;

    public Sync2AdRequest(URL url, Sync2AdRequestResponseListener responseLister) {
        mUrl = url;
        mResponseLister = responseLister;
    }

    @Override
    protected void onPostExecute( V v) {
        super.onPostExecute(v);
        if (v != null) {
            if (mResponseLister != null) {
                mResponseLister.onSuccess(v);
            }
        } else {
            if (mResponseLister != null) {
                mResponseLister.onError("An error occured for request to " + mUrl.toString());
            }
        }
    }

    /**
     * A full pool raises RejectedExecutionException, and a task that was already started raises
     * IllegalStateException. Both are reported through onError instead of being thrown.
     */
    protected void executeRequest() {
        try {
            executeOnExecutor(Sync2AdThreadPoolHelper.getThreadPoolExecutor());
        } catch (RejectedExecutionException | IllegalStateException e) {
            if (mResponseLister != null) {
                mResponseLister.onError("An error occured when execute request " + mUrl.toString() + " : " + e.getMessage());
            }
        }
    }
}
