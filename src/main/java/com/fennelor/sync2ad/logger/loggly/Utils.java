/*
 * Helpers for the Loggly sink: the batch-size test and the builder for one JSON log record.
 */
package com.fennelor.sync2ad.logger.loggly;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class Utils {

    /**
     * Maximum number of logs buffered before they are sent in one batch.
     */
    private static final int LOGGLY_CAPACITY = 45;

    /**
     * Strict comparison: size 45 is still allowed, 46 triggers a flush.
     */
    public static boolean limitReached(int size) {
        return size > LOGGLY_CAPACITY;
    }

    public static String createLog(String message,
                                   String appBuildNumber,
                                   String appVersion,
                                   String deviceModel,
                                   String osVersion) {
        // Pattern gives local time with milliseconds and a numeric zone offset such as +0100; a
        // new formatter per call means no SimpleDateFormat is shared across threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
        String timestamp = dateFormat.format(Calendar.getInstance().getTime());
        // Built by concatenation; JSONObject.quote adds the surrounding quotes and escapes quotes,
        // backslashes and control characters, so each field stays valid JSON.
        return "{"+
                "\"timestamp\":"+ JSONObject.quote(timestamp) +","+
                "\"deviceModel\":"+ JSONObject.quote(deviceModel) +","+
                "\"appBuildNumber\":"+ JSONObject.quote(appBuildNumber) +","+
                "\"appVersion\":"+ JSONObject.quote(appVersion) +","+
                "\"osVersion\":"+JSONObject.quote(osVersion)+","+
                "\"message\":"+JSONObject.quote(message)+
                "}";
    }
}
