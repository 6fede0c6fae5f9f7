/*
 * Sink that republishes each message at or above its level, INFO by default, as a MessageLogEvent
 * on the default EventBus, dropping the tag.
 */
package com.fennelor.sync2ad.logger.mediarithmics;

import android.util.Log;

import com.fennelor.sync2ad.logger.Logger;
import com.fennelor.sync2ad.logger.MessageLogEvent;

import org.greenrobot.eventbus.EventBus;

public class MediarithmicsLog implements Logger {

    private int level;

    public MediarithmicsLog() {
        level = Log.INFO;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void log(int level, String tag, String log) {
        if (level >= this.level) {
            // Same event type as UniversalTrackerLog posts, so subscribers cannot tell the two
            // sinks apart by type.
            EventBus.getDefault().post(new MessageLogEvent(log));
        }
    }
}
