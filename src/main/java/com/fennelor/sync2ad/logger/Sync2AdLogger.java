/*
 * Process-wide dispatcher that fans each log call out to sinks registered under LoggerType bits.
 * Registration, lookup and set_level synchronize on the instance. A log call is filtered on the
 * caller's thread and delivered on one background thread, so sinks see messages in submission
 * order and never run on the caller's thread. Nothing is emitted until setForceLogs(true), and a
 * message must reach the global _level before any sink's own level is checked.
 */
package com.fennelor.sync2ad.logger;

import android.util.Log;
import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Sync2AdLogger {
    private static String PREFIX_LOGS = "Sync2Ad::";
    public static Sync2AdLogger INSTANCE = new Sync2AdLogger();
    /**
     * Checked first in log; while false, every message is dropped before reaching the executor.
     */
    private boolean forceLogs;
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Keyed by LoggerType value; adding a second sink under the same key replaces the first.
     */
    private SparseArray<Logger> loggers = new SparseArray<>();
    /**
     * Global floor in android.util.Log priorities; VERBOSE lets everything through to the sinks'
     * own filters.
     */
    private int _level = Log.VERBOSE;

    private Sync2AdLogger() {
    }

    public synchronized void addLogger(Logger logger, int loggerType) {
        loggers.put(loggerType, logger);
    }

    public synchronized void removeLogger(int loggerType) {
        loggers.remove(loggerType);
    }

    public synchronized Logger getLogger(int loggerType) {
        return loggers.get(loggerType);
    }

    public void setForceLogs(boolean force) {
        this.forceLogs = force;
    }

    /**
     * Stores the global floor and pushes the same value to each registered sink, overriding their
     * defaults; a sink added later keeps its own level until the next call.
     */
    public synchronized void set_level(int _level) {
        this._level = _level;
        int size = loggers.size();
        for (int i = 0; i < size; ++i) {
            Logger l = loggers.valueAt(i);
            l.setLevel(_level);
        }
    }

    public void log(final int level, final String tag, String log) {
        // Default mask 0x01|0x02 = 0x03 reaches sinks under NATIVE_LOG and LOGGLY_LOG only.
        log(level, tag, log, LoggerType.NATIVE_LOG | LoggerType.LOGGLY_LOG);
    }

    public void log(final int level, final String tag, Throwable log) {
        // Only the throwable's message is logged, not its stack trace.
        log(level, tag, log.getMessage(), LoggerType.NATIVE_LOG | LoggerType.LOGGLY_LOG);
    }

    public void log(final int level, final String tag, final String log, final int loggerType) {
        if (forceLogs && level >= _level) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    Logger logger;
                    // A copy taken under the lock that guards adding and removing loggers, which
                    // other threads do while this one dispatches.
                    final SparseArray<Logger> loggers;
                    synchronized (Sync2AdLogger.this) {
                        loggers = Sync2AdLogger.this.loggers.clone();
                    }
                    final int j = loggers.size();
                    for (int i = 0; i < j; ++i) {
                        logger = loggers.valueAt(i);
                        // loggerType is a bit mask of LoggerType values
                        if ((loggers.keyAt(i) & loggerType) != 0) {
                            // Example: mask 0x03 reaches a sink keyed 0x02 (0x02 & 0x03 = 0x02)
                            // but skips one keyed 0x04 (0x04 & 0x03 = 0); each delivered text gets
                            // the Sync2Ad:: prefix.
                            logger.log(level, tag, PREFIX_LOGS +log);
                        }
                    }

                }
            });
        }
    }

}
