/*
 * Uploads device logs to a controller as a multipart form POST. With a file path it sends that one
 * file as plain text. Without one it zips the top-level files of the UbntLogs folder on external
 * storage into Upload/UbntLogs.zip, posts the archive, and deletes the logs when the server
 * answers with success. Both modes post to regHost + "/upload/s/" + siteName + "/device/" +
 * deviceId and send the cookie as a Cookie header. Every exception is caught and only printed, so
 * failures never reach the executor.
 */
package com.alvavia.unifi.util;

import android.os.Environment;
import android.util.Log;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.entity.ContentType;

class LogUploadTask implements Runnable {
    String cookie;
    String deviceId;
    String filePath;
    String regHost;
    final RecordLogService service;
    String siteName;

    public LogUploadTask(RecordLogService recordLogService, String regHost, String siteName, String cookie, String filePath, String deviceId) {
        this.service = recordLogService;
        this.regHost = regHost;
        this.siteName = siteName;
        this.cookie = cookie;
        this.filePath = filePath;
        this.deviceId = deviceId;
    }

    @Override // java.lang.Runnable
    public void run() {
        OkHttpClient client;
        RequestBody body;
        Response response;
        try {
            Log.d(RecordLogService.TAG, "UploadLogToControllerRunnable.run mDeviceId " + this.deviceId);
            if (this.filePath != null) {
                File upFile = new File(this.filePath);
                client = OkHttpClientFactory.createClient();
                body = new MultipartBuilder().type(MultipartBuilder.FORM).addFormDataPart("adb_log", "adb.log", RequestBody.create(MediaType.parse(ContentType.TEXT_PLAIN.getMimeType()), upFile)).build();
                // execute() blocks the current thread until the response arrives; for siteName
                // "default" and deviceId "abc" the suffix appended to regHost is
                // "/upload/s/default/device/abc".
                response = client.newCall(new Request.Builder().url(this.regHost + "/upload/s/" + this.siteName + "/device/" + this.deviceId).header("Cookie", this.cookie).post(body).build()).execute();
                if (!response.isSuccessful()) {
                    Log.e(RecordLogService.TAG, "Unexpected code " + response);
                }
                // The response body is logged whether or not the status was successful.
                Log.i(RecordLogService.TAG, response.body().string());
            } else {
                // zip all log files and upload the archive, deleting the logs on success
                File folder = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "UbntLogs");
                File filesDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "UbntLogs" + File.separator + "Upload");
                if (!filesDir.exists()) {
                    filesDir.mkdirs();
                }
                File zipFile = new File(filesDir.getAbsolutePath() + File.separator + folder.getName() + ".zip");
                // A previous archive is removed first, so an old zip is not posted when no new one
                // gets written below.
                if (zipFile.exists()) {
                    zipFile.delete();
                }
                new ArrayList();
                // The Upload directory created above sits inside the folder, so it is normally one
                // of the listed entries; it is skipped as a directory, and more than one entry is
                // needed before an archive is written.
                File[] files = folder.listFiles();
                int length = files.length;
                if (length > 1) {
                    FileOutputStream fos = new FileOutputStream(filesDir.getAbsolutePath() + File.separator + folder.getName() + ".zip");
                    ZipOutputStream zos = new ZipOutputStream(fos);
                    for (File f : files) {
                        if (!f.isDirectory()) {
                            FileInputStream istream = new FileInputStream(f);
                            // Entry names are relative to the folder: for folder
                            // "/sdcard/UbntLogs" and file "/sdcard/UbntLogs/a.log", the substring
                            // starts after the folder length plus the separator, giving "a.log".
                            String fileentryname = f.getCanonicalPath().substring(folder.getCanonicalPath().length() + 1, f.getCanonicalPath().length());
                            Log.d(RecordLogService.TAG, "Writing '" + fileentryname + "' to zip file");
                            zos.putNextEntry(new ZipEntry(fileentryname));
                            byte[] buffer = new byte[1024];
                            // Copies the file in 1024-byte chunks until read returns -1 at end of
                            // stream.
                            while (true) {
                                int readlen = istream.read(buffer);
                                if (readlen < 0) {
                                    break;
                                }
                                zos.write(buffer, 0, readlen);
                            }
                            zos.closeEntry();
                            istream.close();
                        }
                    }
                    zos.close();
                    fos.close();
                }
                Log.d(RecordLogService.TAG, "Writing to zip file: " + filesDir.getAbsolutePath() + File.separator + folder.getName() + ".zip");
                client = OkHttpClientFactory.createClient();
                // If no archive was produced, an empty binary part with the same field and file
                // name is still posted.
                if (zipFile.exists()) {
                    body = new MultipartBuilder().type(MultipartBuilder.FORM).addFormDataPart("adb_log", "adb_log.zip", RequestBody.create(MediaType.parse(ContentType.DEFAULT_BINARY.getMimeType()), zipFile)).build();
                } else {
                    body = new MultipartBuilder().type(MultipartBuilder.FORM).addFormDataPart("adb_log", "adb_log.zip", RequestBody.create(MediaType.parse(ContentType.DEFAULT_BINARY.getMimeType()), "")).build();
                }
                response = client.newCall(new Request.Builder().url(this.regHost + "/upload/s/" + this.siteName + "/device/" + this.deviceId).header("Cookie", this.cookie).post(body).build()).execute();
                if (!response.isSuccessful()) {
                    Log.e(RecordLogService.TAG, "Unexpected code " + response);
                } else {
                    // Deletes every non-directory file from the listing taken before zipping,
                    // including any that were not written into an archive; the Upload directory
                    // and the zip itself are kept.
                    for (File f : files) {
                        if (!f.isDirectory()) {
                            f.delete();
                        }
                    }
                    Log.i(RecordLogService.TAG, response.body().string());
                }
            }
            Log.d(RecordLogService.TAG, "Upload Log to Controller finished");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
