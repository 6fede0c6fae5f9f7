/*
 * Callbacks taking raw sample bytes (returning an int) and an AdsTrack list.
 */
package com.fennelor.sync2ad;

import java.util.ArrayList;

public interface TracksManagerListener
{
    int addSampleToSoundDetector(byte samples[]);
    void shouldRestartDetection(ArrayList<AdsTrack> tracks);
}
