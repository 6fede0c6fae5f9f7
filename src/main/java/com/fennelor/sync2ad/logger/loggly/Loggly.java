/*
 * Sink that buffers each accepted message as a JSON record stamped with app, device and OS
 * details, and flushes the buffer as one newline-joined batch once it is full. A flush posts
 * MessageLimitReachedEvent with the comma-separated tags on the default EventBus, where
 * LogglyServiceClient sends it. The buffer is not synchronized; when driven by Sync2AdLogger,
 * calls arrive on its single executor thread.
 */
package com.fennelor.sync2ad.logger.loggly;

import android.util.Log;

import com.fennelor.sync2ad.logger.Logger;
import com.fennelor.sync2ad.logger.formatter.FormatterLogsHelper;
import com.fennelor.sync2ad.logger.loggly.event.MessageLimitReachedEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class Loggly implements Logger{

    private static final String DEVICE_MODEL = android.os.Build.BRAND + "-" + android.os.Build.MODEL;
    private static final String OS_VERSION = String.valueOf(android.os.Build.VERSION.RELEASE);
    private static final String S2AD_SDK = "Sync2Ad-Android-SDK";

    private String appVersion;
    private String appBuildNumber;
    private ArrayList<String> logs = new ArrayList<>();

    /**
     * Comma-separated tag list sent with each batch; it starts with the SDK name and its version.
     */
    private StringBuilder tags = new StringBuilder();
    private int level;

    public Loggly() {
        tags.append(S2AD_SDK).append(",").append("2.3.1.1");
        level = Log.INFO;
        appVersion = "-";
        appBuildNumber = "-";
    }

    public void addAppInfos(String appVersion, String appBuildNumber) {
        this.appVersion = appVersion;
        this.appBuildNumber = appBuildNumber;
    }

    public Loggly addTag(String tag) {
        // indexOf is a substring test, so a tag already contained in existing text, such as
        // Android inside Sync2Ad-Android-SDK, is not added again.
        if (tags.indexOf(tag) == -1) {
            if (!tags.equals(""))
                tags.append(",");
            tags.append(tag);
        }
        return this;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void log(int level, String tag, String log) {
        // Default level INFO drops VERBOSE and DEBUG unless lowered; dropped messages do not count
        // toward the batch.
        if (level >= this.level) {
            // Checked before adding: with capacity 45, the 46th message finds 45 buffered, flushes
            // them, then starts the new buffer with itself.
            if (Utils.limitReached(logs.size()+1)) {
                // The batch is formatted from a copy and posted before the buffer is cleared.
                String logsFormatted = FormatterLogsHelper.formatLogs(new LogglyLogsFormatter((ArrayList<String>) logs.clone()));
                EventBus.getDefault().post(new MessageLimitReachedEvent(logsFormatted, tags.toString()));
                logs.clear();
            }
            logs.add(Utils.createLog(log, appBuildNumber, appVersion, DEVICE_MODEL, OS_VERSION));
        }
    }
}
