/*
 * Static bindings to the native "audiodetect" library, which is loaded when the class is first
 * initialized.
 */
package com.fennelor.sync2ad;

/**
 * Native adapter to simplify Sync2Ad JAVA interface
 *
 */
public class SoundDetectorAdapter {

    static {
        try {
            System.loadLibrary("audiodetect");
        } catch (UnsatisfiedLinkError e) {
            // A load failure is rethrown as an initializer error, so the class cannot be used.
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Sets channel count and sample rate for the detection engine.
     */
    public native static void initEngine(int numChannels, int numSamplesPerSec);
    public native static void clearSamples();
    public native static int addSample(byte[] sample);
    public native static void process(byte[] captureData, AdsDetectionResult result);
    public native static void free();
}
