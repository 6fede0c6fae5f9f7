/*
 * Holds one log line, posted on the EventBus by MediarithmicsLog and UniversalTrackerLog.
 */
package com.fennelor.sync2ad.logger;

public class MessageLogEvent {
    private String log;
    public MessageLogEvent(String log) {
        this.log = log;
    }
    public String getLog() {
        return log;
    }
}
