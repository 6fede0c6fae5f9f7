package com.fennelor.sync2ad;

/**
 * Filled by the deserializer registered in AdsCampaignsManager.parse; c holds current positions, p
 * previous ones.
 */
public class AdsCampaignPositions {

    // Field names match the JSON keys filled by the custom deserializer

    // current positions
    protected AdsPositions c;

    // previous positions, may be null
    protected AdsPositions p;

}
