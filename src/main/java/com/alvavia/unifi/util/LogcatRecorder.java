package com.alvavia.unifi.util;

import android.util.Log;

import java.io.File;

/**
 * Runs logcat writing into a file in the log folder; the file is named after the prefix.
 */
class LogcatRecorder {
    final RecordLogService service;
    String logFilePath;

    LogcatRecorder(RecordLogService service) {
        this.service = service;
    }

    Process startLogcat(File dir, String prefix) {
        // Set before exec, so getLogFilePath gives the path even when starting fails.
        logFilePath = new File(dir, prefix + ".log").getPath();
        try {
            // An argument array avoids shell word splitting. "-v time" prefixes each line with its
            // time.
            return Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time", "-f", logFilePath });
        } catch (Exception e) {
            Log.e(RecordLogService.TAG, "start logcat fail! " + e);
            // Callers get null when logcat could not be started.
            return null;
        }
    }

    String getLogFilePath() {
        return logFilePath;
    }
}
