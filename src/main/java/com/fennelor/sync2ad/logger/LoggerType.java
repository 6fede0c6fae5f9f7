/*
 * Bit flags that key the sinks in Sync2AdLogger and select them by mask; ALL is
 * 0x01|0x02|0x04|0x08.
 */
package com.fennelor.sync2ad.logger;

public class LoggerType {
    public static final int NATIVE_LOG = 0x01;
    public static final int LOGGLY_LOG = 0x02;
    public static final int DMP_LOG = 0x04;
    public static final int UNIVERSAL_TRACKER_LOG = 0x08;
    public static final int ALL = 0x0F;
}
