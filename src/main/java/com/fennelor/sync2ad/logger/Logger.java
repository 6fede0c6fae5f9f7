/*
 * Contract every log sink implements: a minimum level it accepts, and a log call taking level, tag
 * and text.
 */
package com.fennelor.sync2ad.logger;

public interface Logger {
    void setLevel(int level);
    void log(int level, String tag, String log);
}
