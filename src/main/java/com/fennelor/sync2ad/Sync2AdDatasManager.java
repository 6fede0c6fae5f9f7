/*
 * Abstract base for managers that fetch data of type T from an endpoint and report the outcome to
 * listeners. Subclasses implement JSON parsing, merging of a data array and the update itself, and
 * they set the error and need-update flags. The base holds the pending request and the listener
 * list. destroy ends the manager's life, so it must be the last call on it.
 */
package com.fennelor.sync2ad;

import android.content.Context;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Sync2AdDatasManager<T> {

    protected Context mContext;
    protected URL mEndPoint;
    protected int  mCountDatasToUpdate;
    protected boolean mIsOnError;
    protected boolean mDatasNeedUpdate;
    protected ArrayList<Sync2AdUpdateListener> mListenerList;
    protected Sync2AdRequest mRequest;

    public Sync2AdDatasManager(Context context, URL endPoint) {
        mContext = context;
        mEndPoint = endPoint;
        mCountDatasToUpdate = 0;
        mListenerList = new ArrayList<>();
    }

    protected void needUpdate(boolean needUpdate) {
        mDatasNeedUpdate = needUpdate;
    }

    protected void addUpdateListener(Sync2AdUpdateListener listener) {
        mListenerList.add(listener);
    }

    /**
     * Calls onComplete on each listener in the order the listeners were added. Once destroy has
     * nulled the list, this does nothing.
     */
    protected void updateComplete() {
        if (mListenerList != null) {
            int size = mListenerList.size();
            for (int i = 0; i < size; i++) {
                mListenerList.get(i).onComplete();
            }
        }
    }

    protected void updateError(String err) {
        if (mListenerList != null) {
            int size = mListenerList.size();
            for (int i = 0; i < size; i++) {
                mListenerList.get(i).onError(err);
            }
        }
    }

    protected boolean isOnError() {
        return mIsOnError;
    }

    protected boolean isDataNeedUpdate() {
        return mDatasNeedUpdate;
    }
    /**
     * Cancels the pending request with interruption allowed. After this, addUpdateListener would
     * throw because the listener list is null.
     */
    protected void destroy() {
        mContext = null;
        mEndPoint = null;
        if (mRequest != null) {
            mRequest.cancel(true);
            mRequest = null;
        }
        if (mListenerList != null)
            mListenerList.clear();
        mListenerList = null;
    }

    protected abstract T parse(JSONObject json, boolean fromCache) throws DataParsingException;
    protected abstract void mergeDatas(JSONArray datas, boolean fromCache);
    protected  abstract void updateDatas();
}
