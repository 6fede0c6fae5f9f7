/*
 * Gson deserializer that turns a JSON object of named entries into a Sync2AdSettingsDebug. Each
 * entry's value must be an object with a boolean "le" and an integer "ll". These values are copied
 * into a Sync2AdSettingsDebugDatas stored under the entry's name.
 */
package com.fennelor.sync2ad;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Sync2AdSettingsDebugDeserializer implements JsonDeserializer<Sync2AdSettingsDebug> {

    public Sync2AdSettingsDebug deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
            throws JsonParseException {
            JsonObject obj = json.getAsJsonObject();
            Iterator<Map.Entry<String, JsonElement>> it = obj.entrySet().iterator();
            HashMap<String, Sync2AdSettingsDebugDatas> debugList = new HashMap<String, Sync2AdSettingsDebugDatas>();

            while (it.hasNext()) {
                Map.Entry<String, JsonElement> entry = it.next();

                String key = entry.getKey();
                // A value that is not an object, or that lacks "le" or "ll", makes this loop
                // throw, so one bad entry fails the whole parse.
                JsonObject entryObj = entry.getValue().getAsJsonObject();
                boolean logEnable = entryObj.getAsJsonPrimitive("le").getAsBoolean();
                int logLevel = entryObj.getAsJsonPrimitive("ll").getAsInt();

                Sync2AdSettingsDebugDatas datas = new Sync2AdSettingsDebugDatas();
                datas.mLogEnable = logEnable;
                datas.mLogLevel = logLevel;

                debugList.put(key, datas);
            }

            // An empty JSON object yields null rather than an empty settings object.
            return !debugList.isEmpty() ? new Sync2AdSettingsDebug(debugList) : null;
    }
}
