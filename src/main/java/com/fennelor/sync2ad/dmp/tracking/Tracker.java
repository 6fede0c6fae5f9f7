package com.fennelor.sync2ad.dmp.tracking;

/**
 * This interface defines methods called from any class to track an event, released or destroyed at the end.
 */

public interface Tracker<T> {

    void track(T event);

    /**
     * Called when the tracker is no longer used, to release what it holds.
     */
    void destroy();

}
