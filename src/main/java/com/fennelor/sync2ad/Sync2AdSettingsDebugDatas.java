/*
 * Holds one entry's log-enabled flag and log level, set by the deserializer.
 */
package com.fennelor.sync2ad;

public class Sync2AdSettingsDebugDatas {

    protected boolean mLogEnable;
    protected int     mLogLevel;
}
