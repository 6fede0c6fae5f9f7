package com.fennelor.sync2ad.dmp.tracking;

/**
 * This interface defines a factory to create the implementation of a Tracker.
 */

public interface TrackerFactory {

    /**
     * Method to create an instance of the Tracker implementation.
     *
     * @return The tracker specific type.
     */
    Tracker createTracker();

}
