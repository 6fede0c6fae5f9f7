/*
 * Callbacks for the start, normal end and cancellation of an update.
 */
package com.fennelor.sync2ad;

public interface UpdateManagerListener {
    void updateStarted();
    void updateFinished();
    void updateStopped();
}
