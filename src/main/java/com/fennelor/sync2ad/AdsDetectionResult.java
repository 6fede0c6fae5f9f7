package com.fennelor.sync2ad;

/**
 * Result of one audio detection. The matching campaign is attached afterwards through setCampaign.
 */
public class AdsDetectionResult {

    /**
     * Id of the element matching
     */
    protected int id = 0;

    /**
     * Correlation between the audio cursor and the element matching
     */
    protected float correlation = 0;

    /**
     * Offset of the detection result
     */
    protected int offset = 0;

    /**
     * the extraOrigin of the detection result
     */
    protected String extraOrigin;

    /**
     * Current AdsTrack detect
     */
    protected AdsTrack adsTrack = null;

    /**
     * Default constructor.
     */
    public AdsDetectionResult() {

    }

    /**
     * Copy constructor.
     */
    public AdsDetectionResult(AdsDetectionResult from) {
        // Fields are copied one by one. adsTrack ends up as the same reference as in the source.
        this.id = from.id;
        this.correlation = from.correlation;
        this.offset = from.offset;
        this.extraOrigin = from.extraOrigin;
        this.adsTrack = from.adsTrack;
    }

    // Campaign associated with the AdsDetection Result
    protected AdsCampaign campaign;

    protected void setCampaign(AdsCampaign camp) {
        this.campaign = camp;
    }

    protected AdsCampaign getCampaign() {
        return this.campaign;
    }
}
