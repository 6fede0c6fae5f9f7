/*
 * Joins buffered log records into one string, one entry per line, with no trailing newline.
 */
package com.fennelor.sync2ad.logger.loggly;

import com.fennelor.sync2ad.logger.formatter.LogsFormatter;

import java.util.ArrayList;

public class LogglyLogsFormatter implements LogsFormatter {

    private ArrayList<String> logs;

    public LogglyLogsFormatter(ArrayList<String> logs) {
        this.logs = logs;
    }

    @Override
    public String formatLogs() {
        StringBuilder ret = new StringBuilder();
        int size = logs.size();
        for (int i = 0; i < size; ++i ) {
            // The separator depends on output length, so a leading empty entry gets no newline
            // after it; records from Utils.createLog are never empty.
            if (ret.length() > 0) {
                ret.append("\n");
            }
            ret.append(logs.get(i));
        }
        return ret.toString();
    }

}
