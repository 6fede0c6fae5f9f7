package com.fennelor.sync2ad.capping;

import com.fennelor.sync2ad.AdsCampaign;
import com.fennelor.sync2ad.Sync2AdEvent;

import java.util.List;

public class CappingHelper {

    private CappingHelper() {
    }



    /**
     * Counts events whose age is below interval seconds. Example: interval 60, now 100000 ms,
     * event at 50000 ms gives age 50000 < 60000, so it counts. Loop order doesn't change the
     * total.
     */
    public static int getNbSurfaceByPeriodicity(int interval, long currentTime, List<Sync2AdEvent> events) {

        int len = events.size();
        long delta;
        long cappingIntervalInMs = interval * 1000L;
        int nbSurface = 0;

        // loop in the events from the last one
        for (int i = len - 1; i >= 0; i--) {
            // difference between the current time and the event time
            delta = currentTime - events.get(i).getTimestamp();


            if (delta < cappingIntervalInMs) { // if it's still inside the capping interval
                nbSurface++;
            }
        }

        return nbSurface;
    }

    /**
     * Treats the last list element as the most recent event. Integer division truncates: age 2999
     * ms is 2 s, so interval 3 gives true. interval ≤ 0 disables it.
     */
    public static boolean underMinDelta(int interval, long currentTime, List<Sync2AdEvent> events) {
        boolean result = false;
        long delta;
        int len = events.size();



        if (!events.isEmpty()) {
            // difference between the current time and the last event time
            delta = currentTime - events.get(len - 1).getTimestamp();


            // if time spent since the last event occurrence < minDeltaIntervalForSurface =>  won't be surfaced again
            if (interval>0 && delta / 1000L < interval) result = true;
            else result = false;
        }

        return result;
    }

    /**
     * surfaceMax ≤ 0 disables it. Reaching the max exactly already caps.
     */
    public static boolean maxSurfaceReached(int surfaceMax, List<Sync2AdEvent> events) {
        return surfaceMax > 0 && events.size() >= surfaceMax;
    }


    /**
     * Only 0 disables this check, unlike maxSurfaceReached, which ignores any value ≤ 0.
     */
    public static boolean underPeriodicitySurface(int nbSurface, int maxSurfacePerInterval) {
        return maxSurfacePerInterval != 0 && nbSurface >= maxSurfacePerInterval;
    }

    public static boolean objectiveReached(AdsCampaign cmp) {
        return cmp.isAppCapped;
    }

}
