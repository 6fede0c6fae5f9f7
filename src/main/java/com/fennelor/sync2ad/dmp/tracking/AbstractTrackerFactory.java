package com.fennelor.sync2ad.dmp.tracking;

/**
 * This class creates an instance of a type of Tracker based on the Tracker factory
 */

public class AbstractTrackerFactory {

    /**
     * This method is used to create a specific instance of the Tracker implementation.
     *
     * @param factory The abstract TrackerFactory implementation which will forge the tracker.
     * @return The tracker implementation.
     */
    public static Tracker createTracker(final TrackerFactory factory) {
        // All work is delegated to the factory. A null factory throws NullPointerException.
        return factory.createTracker();
    }


}
