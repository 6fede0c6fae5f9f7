/*
 * Renders one tracker hit as readable text: a header with the screen name, then one line per
 * parameter, sorted by key. Custom dimension and metric keys get a label and a short code, other
 * keys pass through unchanged, and entries whose value is null or screenview are left out.
 */
package com.fennelor.sync2ad.logger.universaltracker;

import com.fennelor.sync2ad.logger.formatter.LogsFormatter;

import java.util.Map;
import java.util.TreeMap;

public class UniversalTrackerLogFormatter implements LogsFormatter {

    private Map<String, String> values;
    private String screenName;

    public UniversalTrackerLogFormatter(String screenName, Map<String, String> values) {
        this.screenName = screenName;
        this.values = values;
    }

    /**
     * Maps a &cdN or &cmN key to its label; unlisted keys, such as &cd11, come back unchanged.
     */
    private String CustomDimensionToString(String customKey) {
        switch (customKey){
            case "&cd1" : customKey = "Event";break;
            case "&cd2" : customKey = "Campaign";break;
            case "&cd3" : customKey = "Audio Track";break;
            case "&cd4" : customKey = "Sample";break;
            case "&cd5" : customKey = "Application Status";break;
            case "&cd6" : customKey = "Hosting App";break;
            case "&cd7" : customKey = "Trigger";break;
            case "&cd8" : customKey = "Cancel Cause";break;
            case "&cd9" : customKey = "Surface Source";break;
            case "&cd10" : customKey = "Video ID";break;
            case "&cd12" : customKey = "HTML Element";break;
            case "&cd13" : customKey = "Webview URL";break;
            case "&cd15" : customKey = "Push Type";break;
            case "&cd17" : customKey = "SDK Version";break;
            case "&cm1" : customKey = "Mic Listening Time";break;
            case "&cm2" : customKey = "SDK Activation Time";break;
            case "&cm3" : customKey = "Application Status Time";break;
            case "&cm4" : customKey = "Package Display Time";break;
        }
        return customKey;
    }

    @Override
    public String formatLogs() {
        // The TreeMap copy sorts keys as strings, so &cd10 comes before &cd2; a null key makes
        // this copy throw NullPointerException. The field is replaced, so a later call copies the
        // already sorted map.
        values = new TreeMap<String, String>(values);

        String log = "[TRACKER]\nScreen Name -> " + screenName;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // The literal's equals accepts null, so testing null second does not throw.
            if (!"screenview".equals(entry.getValue()) && entry.getValue() != null) {
                log += "\n";
                // Example: key &cd3 with value x gives Audio Track (D3) -> 'x'; key &cm1 gives Mic
                // Listening Time (M1); other keys keep their text in both places.
                log += CustomDimensionToString(entry.getKey())+ " (" + entry.getKey().replace("&cd","D").replace("&cm","M") +") -> '" + entry.getValue() + "'";
            }
        }

        return log;
    }

}
