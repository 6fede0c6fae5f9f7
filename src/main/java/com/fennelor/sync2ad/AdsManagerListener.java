package com.fennelor.sync2ad;

import java.net.URL;

/**
 * Implemented by the player to receive detection periods, detection results, ad content to show
 * and errors.
 */
public interface AdsManagerListener {


    /**
     * Tells which request or download failed. Passed to onError together with a detail message.
     */
    enum Error {

        /**
         * An error occurs on the setting request
         */
        ERROR_ON_SETTINGS_REQUEST,

        /**
         * An error occurs on the index request
         */
        ERROR_ON_INDEX_REQUEST,

        /**
         * An error occurs on the track request
         */
        ERROR_ON_TRACK_REQUEST,

        /**
         * An error occurs on the campaign request
         */
        ERROR_ON_CAMPAIGN_REQUEST,

        /**
         * An error occurs on the definition request
         */
        ERROR_ON_DEFINITION_REQUEST,

        /**
         * An error occurs on the sample request
         */
        ERROR_ON_SAMPLE_REQUEST,

        /**
         * An error occurs on the content download
         */
        ERROR_ON_CONTENT_DOWNLOAD
    }

    /**
     * Called when a detection period begins; detectionPeriodStop marks its end.
     */
    void detectionPeriodStart();

    void detectionPeriodStop();

    /**
     * indicate that the detection should be made into a campaign or not
     *
     * @return true if should start detection or false otherwise
     */
    boolean shouldStartDetection();


    /**
     * Called when the audio detection detects something
     *
     * @param result the detection result.
     */
    void onAdsDetectionResult(AdsDetectionResult result);

    /**
     * Called when player should display a notification for a specific detection result
     * @param result the detection result.
     */
    void displayNotification(AdsDetectionResult result);

    /**
     * Called by the SDK to notify the player that a campaign will be consumed
     *
     * @param camp        the current ads campaign
     */
    void onAdsPushed(AdsCampaign camp);

    /**
     * Called when an ads display on the player screen
     *
     * @param camp the current ads campaign
     * @param adsView The Ads View ready to be inserted on the player UI
     */
    void onAdsContentEnter(AdsCampaign camp, AdsView adsView);

    /**
     * Called when an popup ads display on the player screen.
     * @param camp the current ads campaign
     * @param adsView The Ads View ready to be inserted on the player UI
     */
    void onAdsPopupEnter(AdsCampaign camp, AdsView adsView);


    /**
     * Called when the current ads exit
     *
     * @param camp the current ads campaign
     * @param url  URL of content to be given to the player
     */
    void onAdsExit(AdsCampaign camp, URL url);

    /**
     * Called when there is an error
     *
     * @param err an error
     * @param msg a message with details
     */
    void onError(Error err, String msg);
}
