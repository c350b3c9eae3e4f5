// Stand-in for Google Analytics written for this project (not the original library): sends nothing.
package com.google.android.gms.analytics;

import android.util.Log;

/** Log level of the analytics stand-in; hits and activity reports are logged at INFO. */
public class Logger {
    private static final String TAG = "GAv4";

    public enum LogLevel {
        VERBOSE, INFO, WARNING, ERROR
    }

    private LogLevel logLevel = LogLevel.WARNING;

    Logger() {
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    void info(String message) {
        if (logLevel.compareTo(LogLevel.INFO) <= 0) {
            Log.i(TAG, message);
        }
    }
}
