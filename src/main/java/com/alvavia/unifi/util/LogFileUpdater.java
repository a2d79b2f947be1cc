/*
 * Chains a media scan of the recorder's log file to an upload of that file. scanLogFile opens a
 * MediaScannerConnection with this object as client. The connected callback requests the scan, and
 * the completion callback disconnects and queues a LogUploadTask on the service executor. The
 * callbacks read recorder, regHost, siteName, cookie and deviceId from the shared RecordLogService
 * when they fire, not when the scan starts.
 */
package com.alvavia.unifi.util;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

class LogFileUpdater implements MediaScannerConnection.MediaScannerConnectionClient {
    private MediaScannerConnection mScannConnection;
    final RecordLogService service;

    LogFileUpdater(RecordLogService recordLogService) {
        this.service = recordLogService;
    }

    /**
     * The field is set before connect() so the callbacks, which use it, find the current
     * connection; calling this again replaces the previous connection reference.
     */
    public void scanLogFile() {
        this.mScannConnection = new MediaScannerConnection(this.service.context, this);
        this.mScannConnection.connect();
    }

    @Override // android.media.MediaScannerConnection.MediaScannerConnectionClient
    public void onMediaScannerConnected() {
        Log.d(RecordLogService.TAG, "on scan connected");
        // Nothing recorded: no file to scan, nor to upload.
        if (this.service.recorder != null) {
            this.mScannConnection.scanFile(this.service.recorder.getLogFilePath(), null);
        } else {
            this.mScannConnection.disconnect();
        }
    }

    @Override // android.media.MediaScannerConnection.MediaScannerConnectionClient
    public void onScanCompleted(String path, Uri uri) {
        Log.d(RecordLogService.TAG, "on scan completed path " + path + " uri " + uri);
        this.mScannConnection.disconnect();
        Log.d(RecordLogService.TAG, " mRegHost: " + this.service.regHost + " mSiteName: " + this.service.siteName);
        // Without a registration host no upload is queued; the path passed on is the one the
        // scanner reports.
        if (this.service.regHost != null) {
            this.service.executor.execute(new LogUploadTask(this.service, this.service.regHost, this.service.siteName, this.service.cookie, path, this.service.deviceId));
        }
    }
}
