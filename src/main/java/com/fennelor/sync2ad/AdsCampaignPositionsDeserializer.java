package com.fennelor.sync2ad;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a definition's "pst" {"p": popup positions, "c": content positions}, each {x, y, w, h}. A
 * missing part gives the default positions (full screen), since the ad view reads both.
 */
public class AdsCampaignPositionsDeserializer implements JsonDeserializer<AdsCampaignPositions> {

    public AdsCampaignPositions deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject obj = json.getAsJsonObject();
        AdsCampaignPositions positions = new AdsCampaignPositions();
        positions.p = getPositions(obj, "p", context);
        positions.c = getPositions(obj, "c", context);
        return positions;
    }

    private static AdsPositions getPositions(JsonObject obj, String key, JsonDeserializationContext context) {
        AdsPositions positions = obj.has(key) ? (AdsPositions) context.deserialize(obj.get(key), AdsPositions.class) : null;
        return positions != null ? positions : new AdsPositions();
    }
}
