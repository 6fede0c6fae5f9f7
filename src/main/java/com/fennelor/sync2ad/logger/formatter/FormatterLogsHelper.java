/*
 * Static entry point that returns the given formatter's formatLogs result.
 */
package com.fennelor.sync2ad.logger.formatter;

public class FormatterLogsHelper {

    public static String formatLogs(LogsFormatter logsFormatter) {
        return logsFormatter.formatLogs();
    }
}
