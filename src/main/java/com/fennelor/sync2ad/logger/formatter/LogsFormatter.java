/*
 * Turns the state an implementation holds into one string to send or print.
 */
package com.fennelor.sync2ad.logger.formatter;

public interface LogsFormatter {
    String formatLogs();
}
