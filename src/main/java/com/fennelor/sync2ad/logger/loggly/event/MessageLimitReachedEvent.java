/*
 * Value posted on the EventBus when a Loggly buffer fills: the newline-joined batch and the
 * comma-separated tag list used in the request path.
 */
package com.fennelor.sync2ad.logger.loggly.event;

public class MessageLimitReachedEvent {

    private String logs;
    private String tags;

    public MessageLimitReachedEvent(String logs, String tags) {
        this.logs = logs;
        this.tags = tags;
    }

    public String getLogs() {
        return logs;
    }

    public String getTags() {
        return tags;
    }

}
