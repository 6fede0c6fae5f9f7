/*
 * Sink that writes to Android logcat, mapping each priority to the matching Log call.
 */
package com.fennelor.sync2ad.logger.nativelog;

import android.util.Log;

import com.fennelor.sync2ad.logger.Logger;

public class NativeLog implements Logger {

    private int level;

    public NativeLog() {
        // The DEBUG default means VERBOSE messages are dropped until setLevel lowers the floor.
        level = Log.DEBUG;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void log(int level, String tag, String log) {
        if (level >= this.level) {
            switch (level) {
                case Log.INFO:
                    Log.i(tag, log);
                    break;
                case Log.ERROR:
                    Log.e(tag, log);
                    break;
                case Log.VERBOSE:
                    Log.v(tag, log);
                    break;
                case Log.WARN:
                    Log.w(tag, log);
                    break;
                case Log.DEBUG:
                case Log.ASSERT:
                // ASSERT and any unknown priority go out at debug priority, so level 7 is printed
                // via Log.d.
                default:
                    Log.d(tag, log);
                    break;
            }
        }
    }
}
