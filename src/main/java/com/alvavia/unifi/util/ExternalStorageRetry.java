package com.alvavia.unifi.util;

/**
 * Tries to start log recording again while external storage is not mounted yet.
 */
class ExternalStorageRetry implements Runnable {
    final RecordLogService service;
    final String prefix;
    final boolean enable;

    /**
     * The fields are final, so every retry starts recording with the same prefix and flag.
     */
    ExternalStorageRetry(RecordLogService service, String prefix, boolean enable) {
        this.service = service;
        this.prefix = prefix;
        this.enable = enable;
    }

    @Override
    public void run() {
        service.startRecording(prefix, enable);
    }
}
