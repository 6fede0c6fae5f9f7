/*
 * Gson serializer that turns a MediarithmicsEvent into a JSON object with "$ts", "$event_name" and
 * a "$properties" object built from the event's Bundle.
 */
package com.fennelor.sync2ad.dmp.mediarithmics.activity;

import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.fennelor.sync2ad.dmp.mediarithmics.event.MediarithmicsEvent;

import java.lang.reflect.Type;
import java.util.Set;

public class ActivitySerializer implements JsonSerializer<MediarithmicsEvent> {
    @Override
    public JsonElement serialize(MediarithmicsEvent src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject event = new JsonObject();

        event.addProperty("$ts", src.getTs());
        event.addProperty("$event_name", src.getEventName());
        JsonObject properties = new JsonObject(); // the properties are sent as a Bundle
        Bundle bundle = src.getProperties();

        // The bundle must be non-null, because keySet is called on it directly.
        Set<String> keys = bundle.keySet();
        // Only String, Integer and Boolean values are copied; keys holding any other type, or
        // null, are left out of $properties.
        for (String key : keys) {
            Object value = bundle.get(key);
            if (value instanceof String){
                properties.addProperty(key,(String) bundle.get(key));
            }else if(value instanceof Integer){
                properties.addProperty(key,(Integer) bundle.get(key));
            }else if(value instanceof Boolean){
                properties.addProperty(key,(Boolean) bundle.get(key));
            }
        }
        event.add("$properties", properties);

        return event;
    }
}
