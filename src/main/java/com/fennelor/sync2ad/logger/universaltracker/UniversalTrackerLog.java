/*
 * Sink that republishes each message at or above its level, INFO by default, as a MessageLogEvent
 * on the default EventBus, dropping the tag.
 */
package com.fennelor.sync2ad.logger.universaltracker;

import android.util.Log;

import com.fennelor.sync2ad.logger.Logger;
import com.fennelor.sync2ad.logger.MessageLogEvent;

import org.greenrobot.eventbus.EventBus;

public class UniversalTrackerLog implements Logger {

    private int level;

    public UniversalTrackerLog() {
        level = Log.INFO;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void log(int level, String tag, String log) {
        if (level >= this.level) {
            // Same event type as MediarithmicsLog posts, so a subscriber receives both sinks'
            // messages alike.
            EventBus.getDefault().post(new MessageLogEvent(log));
        }
    }
}
