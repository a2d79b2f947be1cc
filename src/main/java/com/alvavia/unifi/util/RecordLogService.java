/*
 * Records device logcat output to external storage and uploads it on request, driven entirely by
 * Intents sent to this Service. The static helpers build those Intents. startLogging asks
 * onStartCommand to launch a logcat recorder, and requestUpload queues a LogUploadTask on a
 * single-thread executor. requestStop and stopLogging end the service, so onDestroy flushes the
 * log file and stops logcat. Each start or stop also records an enabled flag in multi-process
 * shared preferences, which isLogging reads back, and notifies an external log helper service.
 */
package com.alvavia.unifi.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecordLogService extends Service {
    static String TAG = "RecordLogService";
    /**
     * Matches a ps output line whose last column is exactly logcat. The columns are a user, four
     * numeric columns with the PID second, two hex columns and a letter state. matches() requires
     * the whole line to fit, so lines for other processes are skipped.
     */
    private static final Pattern LOGCAT_LINE_PATTERN = Pattern
            .compile("^([^\\s]+)\\s+(\\d+)\\s+(\\d+)\\s+(\\d+)\\s+(\\d+)\\s+([0-9a-fA-F]+)\\s+([0-9a-fA-F]+)\\s+([a-zA-Z]+)\\s+logcat");
    Context context;
    String cookie;
    String deviceId;
    final String downloadFolderName = "Download";
    /**
     * Single thread, so uploads run one at a time in request order.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    final String logFolderName = "UbntLogs";
    LogcatRecorder recorder = null;
    String regHost;
    private Process logcatProcess;
    /**
     * Counts storage-wait retries; it is reset before each new start.
     */
    private int retryCount = 0;
    String siteName;
    final String uploadFolderName = "Upload";

    /**
     * The save_device_log extra with no command makes onStartCommand begin recording.
     */
    public static void startLogging(Context context) {
        final Intent intent = new Intent(context, RecordLogService.class);
        intent.putExtra("save_device_log", true);
        context.startService(intent);
        setLoggingState(context, true);
        sendLogHelperToggle(context, true);
    }

    /**
     * ctrl_stop stores the server details on the service before it stops itself.
     */
    public static void requestStop(final Context context, String regHost, String siteName, String cookie,
            String deviceId) {
        final Intent intent = new Intent(context, RecordLogService.class);
        intent.putExtra("command", "ctrl_stop");
        intent.putExtra("reg_host", regHost);
        intent.putExtra("site_name", siteName);
        intent.putExtra("cookie", cookie);
        intent.putExtra("device_id", deviceId);
        context.startService(intent);
        setLoggingState(context, false);
        sendLogHelperToggle(context, false);
    }

    static void setLoggingState(Context context, boolean enabled) {
        // MODE_MULTI_PROCESS lets other processes see the flag, and commit() writes synchronously,
        // so the log line below reads the stored value.
        final SharedPreferences sp = context.getSharedPreferences("log." + context.getPackageName() + "_preferences",
                Context.MODE_MULTI_PROCESS);
        sp.edit().putBoolean("ubnt.log.enabled", enabled).commit();
        Log.d(TAG, "setLoggingState : ubnt.log.enabled " + sp.getBoolean("ubnt.log.enabled", false));
    }

    /**
     * Destroys the process this service started, then sweeps ps for any other logcat left running.
     */
    private void stopRecordingProcess() {
        if (logcatProcess != null) {
            logcatProcess.destroy();
            logcatProcess = null;
        }
        killLogcatProcesses();
    }

    /**
     * stopService ends the service, which runs onDestroy to flush the log file and stop logcat.
     */
    public static void stopLogging(Context context) {
        final Intent intent = new Intent(context, RecordLogService.class);
        intent.putExtra("save_device_log", false);
        context.stopService(intent);
        setLoggingState(context, false);
        sendLogHelperToggle(context, false);
    }

    public static void requestUpload(Context context, String regHost, String siteName, String cookie, String deviceId) {
        final Intent intent = new Intent(context, RecordLogService.class);
        intent.putExtra("command", "ctrl_upload");
        intent.putExtra("reg_host", regHost);
        intent.putExtra("site_name", siteName);
        intent.putExtra("cookie", cookie);
        intent.putExtra("device_id", deviceId);
        context.startService(intent);
    }

    public static void sendLogHelperToggle(Context context, boolean enabled) {
        final Intent intent = new Intent("ubnt.intent.action.LOG_HELPER");
        intent.setClassName("com.alvavia.univox.otacore.apps", "com.alvavia.univox.otacore.apps.OTACoreService");
        intent.putExtra("enabled", enabled);
        context.startService(intent);
    }

    private void flushLogFile() {
        try {
            new LogFileUpdater(this).scanLogFile();
        } catch (Exception e) {
            Log.e(TAG, "update file fail! " + e);
        }
    }

    public static boolean isLogging(Context context) {
        final SharedPreferences sp = context.getSharedPreferences("log." + context.getPackageName() + "_preferences",
                Context.MODE_MULTI_PROCESS);
        Log.d(TAG, "isLogging : ubnt.log.enabled " + sp.getBoolean("ubnt.log.enabled", false));
        return sp.getBoolean("ubnt.log.enabled", false);
    }

    private void uploadLogFile() {
        Log.d(TAG, "uploadLogFile mRegHost: " + regHost + " mSiteName: " + siteName);
        // Without a registration host no upload is queued.
        if (regHost != null) {
            executor.execute(new LogUploadTask(this, regHost, siteName, cookie, null, deviceId));
        }
    }

    void startRecording(String prefix, boolean enable) {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            // Tries again a second later; gives up after 11 retries. The logged count is retryCount - 1.
            if (retryCount > 10) {
                stopSelf();
                Log.e(TAG, String.format("external storage not mounted after %d tries, cannot start", retryCount - 1));
                return;
            } else {
                retryCount++;
                Log.w(TAG, "wait external storage...");
                new Handler(Looper.getMainLooper()).postDelayed(new ExternalStorageRetry(this, prefix, enable), 1000);
                return;
            }
        }
        // Any running logcat is stopped first, so only one recorder writes at a time.
        stopRecordingProcess();
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "UbntLogs");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Toast.makeText(this, "Start recording path: " + dir, Toast.LENGTH_LONG).show();
        // onStartCommand only calls this with enable true; with false, the folder is created and
        // logging stopped but no recorder starts.
        if (enable) {
            recorder = new LogcatRecorder(this);
            logcatProcess = recorder.startLogcat(dir, prefix);
        }
    }

    public static void clearLoggingState(Context context) {
        setLoggingState(context, false);
    }

    // Kills any logcat processes still listed by "ps".
    private void killLogcatProcesses() {
        try {
            final String[] commands = { "ps" };
            final Process process = Runtime.getRuntime().exec(commands);
            final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                Matcher lineMatcher = LOGCAT_LINE_PATTERN.matcher(line);
                if (lineMatcher.matches()) {
                    // group(2) is the PID column.
                    Log.d(TAG, "kill " + lineMatcher.group(2));
                    String[] args = { "kill", lineMatcher.group(2) };
                    Process killProcess = Runtime.getRuntime().exec(args);
                    try {
                        // Each kill is waited for before the next ps line is read.
                        killProcess.waitFor();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            String tag = TAG;
            Log.e(tag, "ps", e);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        stopRecordingProcess();
        super.finalize();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        context = this;
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        flushLogFile();
        stopRecordingProcess();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int flag = Service.START_NOT_STICKY;
        Log.d(TAG, "onStartCommand " + intent);
        Bundle bundle = (intent == null ? null : intent.getExtras());
        // Command Intents are handled before the already-recording check, so stop and upload still
        // work while logcat runs.
        if (bundle != null && bundle.containsKey("command")) {
            String action = bundle.getString("command");
            if ("ctrl_stop".equals(action)) {
                regHost = bundle.getString("reg_host", null);
                siteName = bundle.getString("site_name");
                cookie = bundle.getString("cookie");
                deviceId = bundle.getString("device_id");
                stopSelf();
                return flag;
            }
            if ("ctrl_upload".equals(action)) {
                regHost = bundle.getString("reg_host", null);
                siteName = bundle.getString("site_name");
                cookie = bundle.getString("cookie");
                deviceId = bundle.getString("device_id");
                uploadLogFile();
                return flag;
            }
        }
        // A second start while logcat runs is refused with a toast.
        if (logcatProcess != null) {
            Toast.makeText(this, "Already start recording.", Toast.LENGTH_LONG).show();
            return flag;
        }
        if (intent == null) {
            Log.d(TAG, "intent == null");
            return flag;
        } else {
            if (intent.getExtras() == null) {
                Log.d(TAG, "intent.getExtras() == null");
                return flag;
            }
        }
        // This yyyyMMdd_HHmmss timestamp becomes the prefix passed to the recorder.
        String date = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        Log.d(TAG, "Service start prefix: " + date);
        boolean saveDeviceLog = intent.getExtras().getBoolean("save_device_log");
        // A start Intent whose save_device_log is false or missing stops the service instead.
        if (saveDeviceLog == false) {
            stopSelf();
        } else {
            // Reset here so each start gets the full set of storage retries. START_NOT_STICKY is
            // returned on every other path; this one returns the base Service value.
            retryCount = 0;
            startRecording(date, saveDeviceLog);
            flag = super.onStartCommand(intent, flags, startId);
        }
        return flag;
    }

    @Override
    public boolean stopService(Intent intent) {
        stopRecordingProcess();
        return super.stopService(intent);
    }
}
