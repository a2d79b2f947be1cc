/*
 * Runs the device's management service: it registers the phone with a management controller,
 * applies configuration pushed back, and triggers SIP, app and system updates. Callers send it
 * commands as start intents carrying a "command" extra, which onStartCommand dispatches on the
 * main thread; the static helpers build those intents, or similar ones for an external SIP service
 * and an update service. Work is split across three HandlerThreads created in initThreads:
 * cmdHandler takes numbered messages and the update tasks, informHandler takes delayed inform
 * requests, and handler runs discovery work. onCreate must run initThreads, then init2, before any
 * command is handled.
 */
package com.alvavia.unifi.provision;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.alvavia.inform.JsonConfig;
import com.alvavia.sip.ConnectionListener;
import com.alvavia.sip.ISipCallInfo;
import com.alvavia.sip.SipManager;
import com.alvavia.sip.SipProfileInfo;
import com.alvavia.unifi.datasync.ContactsSyncAdapter;
import com.alvavia.unifi.phone.MainActivity;
import com.alvavia.unifi.phone.dialog.UpdateDialog;
import com.alvavia.unifi.util.AppDataCleaner;
import com.alvavia.unifi.util.AudioUtils;
import com.alvavia.unifi.util.CallLogManager;
import com.alvavia.unifi.util.JsonPrinter;
import com.alvavia.unifi.util.NetInterfaceUtil;
import com.alvavia.unifi.util.NetworkUtil;
import com.alvavia.unifi.util.SystemPropertyReader;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class InformService extends Service {
    ExecutorService executor = Executors.newCachedThreadPool();
    ServiceHandler cmdHandler;
    InformHandler informHandler;
    Handler handler;
    /**
     * Last SIP account config, extra configs and multi-account array that were applied;
     * parseSystemCfg2 compares incoming JSON text against these strings to decide whether to
     * re-send configuration.
     */
    String sipAccountCfg, otherSipCfgs, accountsCache, model;
    AudioUtils deviceInfo;
    SshDiscovery provisionController;
    com.alvavia.inform.InformAgent informClient;
    AppUpdateChecker pollTask = new AppUpdateChecker(this);
    UrlUpdateChecker sshTask = new UrlUpdateChecker(this);
    Looper cmdLooper;
    Looper informLooper;
    Looper discoveryLooper;
    /**
     * Callback object through which InformAgent drives this service; startAgent and setMode are
     * called on it whenever inform needs to run.
     */
    com.alvavia.inform.AgentHost informCallback = new InformCallbacks(this);

    BroadcastReceiver updateReceiver = new UpdateReceiver(this);
    ContextProvider updateListener = new InformServiceContext(this);
    public static Context appContext;
    /**
     * Created while the service object is constructed on the main thread, so runnables posted
     * here, such as the locate reset, run on the main looper.
     */
    Handler delayHandler = new Handler();

    /**
     * Starts at 5, the same default getProvisionState reads from an intent; it is changed by
     * commands and by parseSystemCfg2, then published by broadcastProvisionState.
     */
    int provisionState = 5;
    String deviceCfg = "";

    /**
     * Inform state fields reported together by sendInformStatus; informState 1 or 3 also makes
     * shouldPoll true and makes inform2 post a StateRunnable.
     */
    boolean informEnabled = true;
    String informUrl = "";
    int informState = 0;
    int informError = 0;
    String errorDesc = "";
    long nextInformTime = 0;

    /**
     * Static and created last in init2, so getSipRegStatus and hasSipAccounts see null or a fully
     * built manager.
     */
    private static SipManager sipAccounts;
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    /**
     * Pairs of Build.MODEL text and the short model code reported upstream; init2 scans the whole
     * table and keeps the last match.
     */
    private static final StringPair[] MODELS = {
            new StringPair("UVP", "UP5"),
            new StringPair("UVP Pro", "UP5t"),
            new StringPair("UVP Executive", "UP7"),
            new StringPair("UVP-X", "UP4"),
    };

    /**
     * Process-wide flag with no persistence: set by setForcedRedirect, cleared by
     * clearForcedRedirect, read by isForcedRedirect.
     */
    public static boolean forcedRedirect = false;

    /**
     * A single worker thread, so latency runs queued by getSipRegStatus execute one at a time in
     * queue order.
     */
    static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    ConnectionListener sipStateListener = new SipListener(this);
    LatencyMonitor pingTask = new LatencyMonitor(this, "getLangency", "ping -c 1 -w 1 127.0.0.1");

    /**
     * Reads the state carried by a provision broadcast or command, falling back to 5 when the
     * extra is absent.
     */
    public static int getProvisionState(Intent intent) {
        return intent.getIntExtra("provision_state", 5);
    }

    public static void start(Context context) {
        context.startService(new Intent(context, InformService.class));
    }

    /**
     * Delivered to onStartCommand; a state of 0 also wipes the cached SIP config and resets the
     * inform agent.
     */
    public static void setProvisionState(Context context, int state) {
        Intent intent = new Intent(context, InformService.class);
        intent.putExtra("command", "set_provision_state");
        intent.putExtra("provision_state", state);
        context.startService(intent);
    }

    /**
     * Targets the external SIP service rather than this one; source_type 1 is set on every intent
     * sent to that service.
     */
    public static void setDeviceCfg(Context context, String device_cfg) {
        Intent intent = new Intent();
        intent.setClassName("com.alvavia.sipservice", "com.alvavia.sipservice.SipService");
        intent.putExtra("source_type", 1);
        intent.putExtra("command", "set_device_cfg");
        intent.putExtra("device_cfg", device_cfg);
        android.util.Log.d("InformService", "start AddSipAccountActivity set_device_cfg");
        context.startService(intent);
    }

    public static void setSipAccountsCfg(Context context, String accounts, String cfgversion) {
        Intent intent = new Intent();
        intent.setClassName("com.alvavia.sipservice", "com.alvavia.sipservice.SipService");
        intent.putExtra("source_type", 1);
        intent.putExtra("command", "set_sip_accs_cfg");
        intent.putExtra("type", 1);
        intent.putExtra("sip_accs_cfg", accounts);
        intent.putExtra("cfgversion", cfgversion);
        android.util.Log.d("InformService", "start AddSipAccountActivity set_sip_cfg multiple");
        context.startService(intent);
    }

    public static void setSipCfg(Context context, String account, String othersipcfg, String cfgversion) {
        Intent intent = new Intent();
        intent.setClassName("com.alvavia.sipservice", "com.alvavia.sipservice.SipService");
        intent.putExtra("source_type", 1);
        intent.putExtra("command", "set_sip_cfg");
        intent.putExtra("type", 1);
        intent.putExtra("sip_cfg", account);
        intent.putExtra("other_sip_cfgs", othersipcfg);
        intent.putExtra("cfgversion", cfgversion);
        android.util.Log.d("InformService", "start AddSipAccountActivity set_sip_cfg");
        context.startService(intent);
    }

    /**
     * Only non-empty checksum and size arguments become extras, so the update service sees an
     * absent key rather than an empty value.
     */
    public static void updateApp(Context context, String url, String md5, String sha1, String fileSizeStr) {
        Intent intent = new Intent("ubnt.intent.action.DOWNLOAD_APP_UPDATE");
        intent.setClassName("com.alvavia.univox.otacore.apps", "com.alvavia.univox.otacore.apps.OTACoreService");
        intent.putExtra("url", url);
        android.util.Log.d("InformService", "updateApp from url: " + url);
        if (md5 != null && md5.length() != 0) {
            intent.putExtra("checksum_md5", md5);
        }
        if (sha1 != null && sha1.length() != 0) {
            intent.putExtra("checksum_sha1", sha1);
        }
        if (fileSizeStr != null && fileSizeStr.length() != 0) {
            // fileSizeStr must be decimal text; anything else makes Long.valueOf throw to the
            // caller before the intent is sent.
            intent.putExtra("file_size", Long.valueOf(fileSizeStr));
        }
        context.startService(intent);
    }


    public static void setInformEnabled(Context context, boolean enabled) {
        Intent intent = new Intent(context, InformService.class);
        intent.putExtra("command", "set_inform_enabled");
        intent.putExtra("enabled", enabled);
        context.startService(intent);
    }

    public static String getCfgVersion(Intent intent) {
        return intent.getStringExtra("cfgversion");
    }

    /**
     * Builds one status entry per configured SIP profile for the inform report. The optional
     * argument is an account JSON string whose sip_id, when it matches a profile, is enriched in
     * place instead of replaced. Entries use sip_id = account index + 1, for example index 0 gives
     * sip_id 1. sipAccounts must already exist, as getProfileCount runs outside the try.
     */
    private List getSipRegStatus(Object o) {
        int sipAccLen = sipAccounts.getProfileCount();
        List<JsonConfig> result = new ArrayList<JsonConfig>();

        try {
            JsonConfig config;
            JSONObject accountJson;
            // without account info start from an entry for sip_id 0
            if (o == null) {
                com.alvavia.inform.JsonWrapper jsonWrapper = com.alvavia.inform.JsonWrapper.create("sip_id", 0);
                accountJson = new JSONObject(jsonWrapper.toString());
            } else {
                String account = (String) o;
                accountJson = new JSONObject(account);
            }
            config = new JsonConfig(accountJson);


            for (int i = 0; i < sipAccLen; i++) {

                SipProfileInfo sipProfileInfo = sipAccounts.getProfileInfoAt(i);
                int sipId = sipAccounts.getProfileInfoAccountIndex(i);
                String sipState = "false";
                String sipRegCode = null;
                String sipCallState = null;

                // account registered: measure its latency
                if ((sipProfileInfo != null && sipProfileInfo.getPort() == 200 && sipProfileInfo.getRegistrationState() == 0)
                        || (sipProfileInfo.getPort() == 0 && sipProfileInfo.getRegistrationState() == 1)) {
                    sipState = "true";
                    pingTask.updateSipAccount(sipId, sipProfileInfo.getServer());
                    // execute only queues the run on the single-thread EXECUTOR, so the latency
                    // read further down does not wait for this measurement.
                    EXECUTOR.execute(pingTask);
                }
                // The regcode reported is the profile's getPort value as text, or null when there
                // is no profile info.
                sipRegCode = sipProfileInfo != null ? String.valueOf(sipProfileInfo
                        .getPort()) : null;

                // The call loop is guarded by hasSipAccounts, which needs at least one active
                // call; each call whose local URI equals the profile's display URI sets the
                // duration, and the last such call wins.
                if (hasSipAccounts()) {
                    for (int j = 0; j < sipAccounts.getCallCount(); j++) {
                        ISipCallInfo callinfo = sipAccounts.getCallInfo(j);
                        if (sipProfileInfo.getDisplayUri()
                                .equals(callinfo.getLocalUri())) {
                            sipCallState = String.valueOf(callinfo.getDuration());
                        }
                    }
                }
                // Example: a passed account {"sip_id":2} and a profile at index 1 give 1 + 1 = 2,
                // so the passed JSON keeps its keys and gains the three status fields.
                if (config.getInt("sip_id", 0) == sipId + 1) {
                    config.putValue("sip_state", sipState);
                    config.putValue("sip_regcode", sipRegCode);
                    config.putValue("sip_callstate", sipCallState);
                } else {
                    com.alvavia.inform.JsonWrapper jsonWrapper = com.alvavia.inform.JsonWrapper.create("sip_id", Integer.valueOf(sipId + 1), "sip_state", sipState, "sip_regcode", sipRegCode, "sip_callstate", sipCallState);
                    config = new JsonConfig(new JSONObject(jsonWrapper.toString()));
                }
                // Latency is attached only for profiles judged registered and only when pingTask
                // has stored a sip_latency value for that account index.
                if (sipState.equals("true")) {
                    JsonConfig latency = pingTask.getSipAccount(sipId);
                    if (latency != null && latency.hasKey("sip_latency")) {
                        config.putValue("sip_latency", Double.valueOf(latency.getDouble("sip_latency", 0.0)));
                    }
                }
                result.add(config);
            }
        } catch (Exception e) {
            // Any exception ends the loop, but entries already added are still returned.
            e.printStackTrace();
        }

        android.util.Log.d("InformService", "getSipRegStatus: accounts " + result);
        return result;
    }

    public static void restart(Context context) {
        start(context);
    }

    public static void setCfgVersion(Context context, String cfgversion) {
        Intent intent = new Intent();
        intent.setClassName("com.alvavia.sipservice", "com.alvavia.sipservice.SipService");
        intent.putExtra("source_type", 1);
        intent.putExtra("command", "set_cfg_version");
        intent.putExtra("cfgversion", cfgversion);
        android.util.Log.d("InformService", "start AddSipAccountActivity set_cfg_version");
        context.startService(intent);
    }

    public static void updateSystem(Context context, String url, String md5, String sha1, String fileSizeStr) {
        Intent intent = new Intent("ubnt.intent.action.DOWNLOAD_SYSTEM_UPDATE");
        intent.setClassName("com.alvavia.univox.otacore.apps", "com.alvavia.univox.otacore.apps.OTACoreService");
        intent.putExtra("url", url);
        android.util.Log.d("InformService", "updateSystem from url: " + url);
        if (md5 != null && md5.length() != 0) {
            intent.putExtra("checksum_md5", md5);
        }
        if (sha1 != null && sha1.length() != 0) {
            intent.putExtra("checksum_sha1", sha1);
        }
        if (fileSizeStr != null && fileSizeStr.length() != 0) {
            intent.putExtra("file_size", Long.valueOf(fileSizeStr));
        }
        context.startService(intent);
    }


    public static void checkUpdatesFromCdn(Context context, boolean staging) {
        Intent intent = new Intent(context, InformService.class);
        intent.putExtra("command", "check_updates_from_cdn");
        intent.putExtra("staging", staging);
        context.startService(intent);
    }

    public static void reloadSystemCfg(Context context) {
        Intent intent = new Intent(context, InformService.class);
        intent.putExtra("command", "reload_system_cfg");
        context.startService(intent);
    }

    /**
     * All inform settings share the private "inform.<package>_preferences" file; commit writes
     * synchronously before returning.
     */
    static void saveSystemCfg(Context context, String result) {
        SharedPreferences preferences = context.getSharedPreferences("inform." + context.getApplicationContext().getPackageName() + "_preferences", 0);
        preferences.edit()
                .putString("system_cfg", result)
                .commit();
    }

    static void saveInformEnabled(Context context, boolean result) {
        SharedPreferences preferences = context.getSharedPreferences("inform." + context.getApplicationContext().getPackageName() + "_preferences", 0);
        preferences.edit()
                .putBoolean("inform_enabled", result)
                .commit();
    }

    /**
     * Both "" and "{}" count as empty here for logging only; the string is stored as given and
     * later compared by parseSystemCfg2.
     */
    private void setAccountCache(String accountsCacheStr) {
        if (accountsCacheStr.equals("") || accountsCacheStr.equals("{}"))
            android.util.Log.d("InformService", "setAccoutCache: empty");
        else {
            android.util.Log.d("InformService", "setAccoutCache: something");
        }
        accountsCache = accountsCacheStr;
    }

    // MD5 of the id cache file as colon-separated hex
    public static String getFingerprint2() {
        File file = new File("/data/uni/idcache");
        android.util.Log.d("InformService", "EEPROM length=" + file.length());
        // A missing file reports length 0, but opening it then throws, so the method returns null
        // instead of hashing nothing.
        byte[] bytes = new byte[(int) file.length()];
        try {
            DataInputStream stream = new DataInputStream(new FileInputStream(file));
            stream.readFully(bytes);
            stream.close();
        } catch (Exception readError) {
            android.util.Log.d("InformService", "getFingerprint() fail: " + readError);
            return null;
        }
        java.security.MessageDigest md;
        try {
            md = java.security.MessageDigest.getInstance("MD5");
        } catch (Exception digestError) {
            android.util.Log.d("InformService", "getFingerprint() fail: " + digestError);
            return null;
        }
        md.update(bytes, 0, bytes.length);
        byte[] digest = md.digest();
        // Each digest byte takes three chars: two hex digits and a colon. Example: 0xA3 gives v
        // >>> 4 = 10 and v & 0xF = 3, so "a3:".
        char[] hexdec = new char[digest.length * 3];
        for (int i = 0; i < digest.length; i++) {
            int v = digest[i] & 0xFF;
            hexdec[(i * 3 + 0)] = HEX_DIGITS[(v >>> 4)];
            hexdec[(i * 3 + 1)] = HEX_DIGITS[(v & 0xF)];
            hexdec[(i * 3 + 2)] = ':';
        }
        // Dropping the last char removes the trailing colon, so a 16-byte MD5 gives 47 characters.
        return new String(hexdec, 0, hexdec.length - 1);
    }

    public static void unregisterDevice(Context context) {
        Intent intent = new Intent(context, InformService.class);
        intent.putExtra("command", "unregister_device");
        context.startService(intent);
    }

    public static void reloadInformUrls(Context context) {
        Intent intent = new Intent(context, InformService.class);
        intent.putExtra("command", "reload_inform_urls");
        context.startService(intent);
    }

    public static void broadcastInformStatus(Context context) {
        Intent intent = new Intent(context, InformService.class);
        intent.putExtra("command", "broadcast_inform_status");
        context.startService(intent);
    }

    public static void clearSipAccount(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.alvavia.sipservice", "com.alvavia.sipservice.SipService");
        intent.putExtra("source_type", 1);
        intent.putExtra("command", "clear_sip_account");
        intent.putExtra("type", 1);
        android.util.Log.d("InformService", "start AddSipAccountActivity clear_sip_account");
        context.startService(intent);
    }

    public static void reboot(Context context) {
        Intent intent = new Intent("ubnt.intent.action.REBOOT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isForcedRedirect() {
        android.util.Log.d("InformService", "isForcedRedirect=" + forcedRedirect);
        return forcedRedirect;
    }

    public static void clearForcedRedirect() {
        InformService.forcedRedirect = false;
    }

    public static void masterClear(Context context) {
        Intent intent = new Intent("ubnt.intent.action.MASTER_CLEAR");
        intent.setClassName("com.alvavia.univox.otacore.apps", "com.alvavia.univox.otacore.apps.OTACoreService");
        context.startService(intent);
    }

    public static void clearSystemFile(Context context) {
        Intent intent = new Intent("ubnt.intent.action.CLEAR_SYSTEM_FILE");
        intent.setClassName("com.alvavia.univox.otacore.apps", "com.alvavia.univox.otacore.apps.OTACoreService");
        context.startService(intent);
    }

    public static void setForcedRedirect(Context context) {
        forcedRedirect = true;
    }

    /**
     * Deletes the mgmt_cfg file in the app files directory; the reason is only logged.
     */
    static void deleteMgmtCfg(Context context, String reason) {
        android.util.Log.d("InformService", "deleteMgmtCfg " + reason);
        new File(context.getFilesDir(), "mgmt_cfg").delete();
    }

    // the set_provision_state 0 reset
    void resetProvision() {
        // Same steps as the set_provision_state 0 branch of onStartCommand: clear the cached SIP
        // config so the next pushed config counts as changed, then persist the agent defaults.
        sipAccountCfg = "";
        otherSipCfgs = "";
        setAccountCache("");
        informClient.resetToDefaults();
        informClient.saveSettings();
    }

    /**
     * The state is broadcast before the agent is started in mode 100.
     */
    void startProvision() {
        broadcastProvisionState();
        informCallback.startAgent();
        informCallback.setMode(100);
    }

    static boolean isInformEnabled(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("inform." + context.getApplicationContext().getPackageName() + "_preferences", 0);
        return preferences.getBoolean("inform_enabled", true);
    }

    static String loadSystemCfg(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("inform." + context.getApplicationContext().getPackageName() + "_preferences", 0);
        return preferences.getString("system_cfg", "");
    }


    /**
     * Must run before init2, because init2's scheduleNextPoll posts to cmdHandler. Each
     * HandlerThread gets priority 10. A non-zero contacts count saved by parseSystemCfg2 is reset
     * to 0 here and triggers a reload of the stored system_cfg; that reload arrives as a start
     * command, which runs after onCreate.
     */
    final void initThreads() {
        HandlerThread handlerThread = new HandlerThread("CmdService", 10);
        handlerThread.start();
        this.cmdLooper = handlerThread.getLooper();
        this.cmdHandler = new ServiceHandler(this, this, this.cmdLooper);
        handlerThread = new HandlerThread("InformService", 10);
        handlerThread.start();
        this.informLooper = handlerThread.getLooper();
        this.informHandler = new InformHandler(this, this, this.informLooper);
        handlerThread = new HandlerThread("DiscoveryService", 10);
        handlerThread.start();
        this.discoveryLooper = handlerThread.getLooper();
        this.handler = new Handler(this.discoveryLooper);
        int contactsCount = ContactsSyncAdapter.getContactsCount(this.getApplicationContext());
        if (contactsCount > 0) {
            ContactsSyncAdapter.setContactsCount(this.getApplicationContext(), 0);
            reloadSystemCfg(this);
        }
    }

    /**
     * True only when the manager exists and reports at least one call.
     */
    static boolean hasSipAccounts() {
        return sipAccounts != null && sipAccounts.getCallCount() > 0;
    }

    void init2() {
        // informClient doubles as the init-done flag: it is set first, so this block runs once,
        // and onStartCommand refuses commands while it is null.
        if (informClient == null) {
            informClient = new com.alvavia.inform.InformAgent(informCallback);
            informClient.resetCfgVersion();
            informCallback.setHost("");
            provisionController = new SshDiscovery();
            provisionController.contextProvider = updateListener;
            model = Build.MODEL;
            // Example: if Build.MODEL equals a table name, model becomes that pair's code;
            // otherwise the raw Build.MODEL is reported.
            for (int i = 0; i < MODELS.length; i++) {
                if (Build.MODEL.equals(MODELS[i].name)) {
                    model = MODELS[i].value;
                }
            }
            // A product name ending in "c" appends "c" to the model code, after the table lookup.
            if (Build.PRODUCT.endsWith("c")) {
                model = model + "c";
            }
            String appVersion = "";
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                appVersion = packageInfo.versionName;
            } catch (Exception e) {
                android.util.Log.d("InformService", "init() get package-info fail: " + e);
            }
            // The reported version is the build property (defaulting to Build.MODEL), a dot, the
            // incremental build number, plus ".debug" on debug build types.
            String version = String.format("%s.%s", SystemPropertyReader.getProperty(this, "ro.build.version.uvp", Build.MODEL), Build.VERSION.INCREMENTAL);
            if (Build.TYPE != null && Build.TYPE.contains("debug")) {
                version = version + ".debug";
            }
            // The Ethernet address is preferred, then Wi-Fi, then an empty string, so toIpBytes
            // never gets null.
            String mac = NetInterfaceUtil.getInterfaceAddress("eth0");
            if (mac == null) {
                mac = NetInterfaceUtil.getWifiAddress(this);
            }
            if (mac == null) {
                mac = "";
            }
            byte[] ip = NetInterfaceUtil.toIpBytes(mac);
            // A null fingerprint, whether from a read or digest failure, skips device registration
            // and instead resets to provision state 0.
            String eeType = getFingerprint2();
            if (eeType != null) {
                informClient.setDeviceInfo(model, appVersion, version, mac, eeType);
                provisionController.configure(updateListener, model, appVersion, version, ip);
            } else {
                // Clears stored agent settings and the external SIP account, then announces state
                // 0.
                provisionState = 0;
                informClient.resetToDefaults();
                informClient.saveSettings();
                clearSipAccount(this);
                broadcastProvisionState();
            }

            // Defaults to true when never saved; a disabled inform still starts the agent once.
            informEnabled = isInformEnabled(this);
            if (!informEnabled) {
                informCallback.startAgent();
            }
            // Posts pollTask on cmdHandler only when shouldPoll is true at this moment.
            scheduleNextPoll();
            deviceInfo = AudioUtils.create(this);
            sipAccounts = new SipManager(this, sipStateListener);

        }
    }

    public void inform2(Object o) {
        android.util.Log.d("InformService", "inform() " + informState);
        // Starts the SSH daemon on every inform, before the report is built.
        provisionController.startDropbear();
        // In inform states 1 and 3, a StateRunnable is posted to the discovery handler 500 ms
        // later.
        if ((1 == informState) || (3 == informState)) {
            handler.postDelayed(new StateRunnable(this), 500);
        }

        String account = (String) o;

        // A non-empty account argument clears the multi-account cache and the stored system_cfg,
        // so the next sip_accs_cfg push is always treated as changed.
        if (account != null && !account.equals("")) {
            setAccountCache("");
            saveSystemCfg(this, "");
        }
        // The argument must be a String or null: it is cast here and parsed as JSON in
        // getSipRegStatus.
        List<JsonConfig> accounts = getSipRegStatus(o);

        informClient.doInform(accounts);
        // Removing pending 108 messages first leaves at most one queued follow-up however often
        // inform runs.
        cmdHandler.removeMessages(108);
        Message message = cmdHandler.obtainMessage(108);
        cmdHandler.sendMessage(message);
    }

    void broadcastDeviceCfg(String deviceCfg) {
        Intent intent = new Intent("ubnt.intent.action.ACTION_DEVICE_CFG_CHANGED");
        intent.putExtra("device_cfg", deviceCfg);
        sendOrderedBroadcast(intent, null);
    }

    /**
     * Returns true when a newer system build is offered for this model and the update was prompted
     * or started; missing keys, bad JSON or non-numeric versions all give false.
     */
    boolean parseSystemUpdate(String baseUrl, String updateJsonStr, boolean prompt) {
        String modelGrade = model;
        if (Build.TYPE != null && Build.TYPE.contains("debug")) {
            modelGrade = modelGrade + ".debug";
        }
        try {
            JSONObject updates = new JSONObject(updateJsonStr);
            // The update JSON is keyed by the model code from init2, with ".debug" appended on
            // debug builds.
            JSONObject updateJson = updates.getJSONObject(modelGrade);
            String majpatch = updateJson.getString("version");
            String[] versionParts = majpatch.split("\\.");
            int curVer = Integer.valueOf(Build.VERSION.INCREMENTAL);
            // Only the last dot-separated part of the offered version is compared. Example:
            // "1.4.12" gives 12 against an incremental of "10", so 10 < 12 and the update
            // proceeds.
            int updVer = Integer.valueOf(versionParts[(versionParts.length - 1)]);
            android.util.Log.d("InformService", "Current system version: " + curVer + ", update version: " + updVer);
            // url is baseUrl, a slash and the entry's relative url; prompt chooses between the
            // dialog and starting the download directly without SHA-1 or size.
            if (curVer < updVer) {
                String md5 = updateJson.getString("md5");
                String url = baseUrl + "/" + updateJson.getString("url");
                if (prompt) {
                    UpdateDialog.showUpdateAvailable(this, majpatch, md5, url, true);
                } else {
                    updateSystem(this, url, md5, null, null);
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            android.util.Log.d("InformService", "Parse system updates: " + e);
        }
        return false;
    }

    /**
     * The same receiver handles app and system update results and the CWMP adoption action;
     * onDestroy unregisters it.
     */
    void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ubnt.intent.action.APP_UPDATE_COMPLETED");
        intentFilter.addAction("ubnt.intent.action.APP_UPDATE_FAIL");
        intentFilter.addAction("ubnt.intent.action.SYSTEM_UPDATE_FAIL");
        intentFilter.addAction("ubnt.intent.action.CWMP_ADOPTION");
        registerReceiver(this.updateReceiver, intentFilter);
        android.util.Log.d("InformService", "registerReceivers");
    }

    void parseSystemCfg2(String systemCfgStr) {
        JSONObject systemCfg;
        JSONObject sipAccount = null;
        try {
            // Unparseable text is logged and ignored, leaving caches, state and queued messages
            // untouched.
            systemCfg = new JSONObject(systemCfgStr);
        } catch (Exception e) {
            android.util.Log.d("InformService", "parseSystemCfg() systemCfgStr: " + systemCfgStr);
            android.util.Log.d("InformService", "parseSystemCfg() fail: " + e);
            return;
        }


        android.util.Log.i("InformService", "cfgversion=" + informClient.getCfgVersion() + ", update system_cfg: " + JsonPrinter.format(systemCfg));
        // Single-account mode applies only when sip_accs_cfg is absent; when both keys are present
        // the multi-account branch below wins.
        if (systemCfg.has("sip_cfg") && !systemCfg.has("sip_accs_cfg")) {
            sipAccount = systemCfg.optJSONObject("sip_cfg");
            if (sipAccount == null) {
                // A sip_cfg value that is not a JSON object sends state 1 back to this service as
                // a command, through appContext set in onCreate.
                setProvisionState(appContext, 1);
            } else {

            JSONArray others = systemCfg.optJSONArray("other_sip_cfgs");
            String o = others == null ? "" : others.toString();
            // Re-sent when the account JSON text or the extra configs text differs from the cache,
            // or when the account is "{}". Example: the same non-empty account and extras as last
            // time skip to the 105 branch.
            if (!sipAccount.toString().equals(sipAccountCfg) || !o.equals(otherSipCfgs) || sipAccount.toString().equals("{}")) {
                sipAccountCfg = sipAccount.toString();
                otherSipCfgs = o;
                // Only the newest pending 106 is kept; its bundle carries the account, extras and
                // the agent's cfg version.
                cmdHandler.removeMessages(106);
                Message om = cmdHandler.obtainMessage(106, this);
                Bundle msgData = om.getData();
                msgData.putString("account", sipAccountCfg);
                msgData.putString("other_sip_cfgs", otherSipCfgs);
                msgData.putString("cfg_version", informClient.getCfgVersion());
                om.setData(msgData);
                cmdHandler.sendMessage(om);
                // Provision state becomes 2 when the account has a non-empty sip_server, otherwise
                // 1; a JSON error leaves the previous state, which is still broadcast.
                try {
                    String pt = new JSONObject(sipAccountCfg).optString("sip_server");
                    if (pt != null && pt.length() > 0) {
                        provisionState = 2;
                    } else {
                        provisionState = 1;
                    }
                    android.util.Log.d("InformService", "paraseSystemCfg() set provision state to " + provisionState);
                } catch (Exception e) {
                    android.util.Log.d("InformService", "paraseSystemCfg() get sip_server fail: " + e);
                }
                broadcastProvisionState();
                // An empty account is cached as "{}" in the multi-account cache.
                if (sipAccount.toString().equals("{}")) {
                    setAccountCache("{}");
                }
            } else {
                // Unchanged config still sends message 105 with the current cfg version.
                cmdHandler.removeMessages(105);
                Message om = cmdHandler.obtainMessage(105, this);
                Bundle msgData = om.getData();
                msgData.putString("cfg_version", informClient.getCfgVersion());
                om.setData(msgData);
                cmdHandler.sendMessage(om);
            }


            if (sipAccount.has("save_theme")) {
                JSONObject theme = sipAccount.optJSONObject("save_theme");
            }
            }

        } else if (!systemCfg.has("sip_accs_cfg")) {
            // Configs with neither SIP key also send 105, so every parsed config produces a 106,
            // 105 or 102 message.
            cmdHandler.removeMessages(105);
            Message om = cmdHandler.obtainMessage(105, this);
            Bundle msgData = om.getData();
            msgData.putString("cfg_version", informClient.getCfgVersion());
            om.setData(msgData);
            cmdHandler.sendMessage(om);
        }

        if (systemCfg.has("device_user")) {
            JSONObject user = systemCfg.optJSONObject("device_user");
            // optString returns "" rather than null for a missing key, so any device_user object
            // sets credentials, possibly empty; only a non-object device_user skips it.
            String username = user == null ? null : user.optString("ssh_username");
            String password = user == null ? null : user.optString("ssh_password");
            if (username != null && password != null) {
                provisionController.setSshCredentials(username, password);
            }
        }

        // The count is incremented before syncing; if it is still non-zero at the next service
        // start, initThreads resets it and reloads system_cfg.
        if (systemCfg.has("contacts")) {
            ContactsSyncAdapter.setContactsCount(this.getApplicationContext(), 1 + ContactsSyncAdapter.getContactsCount(this.getApplicationContext()));
            ContactsSyncAdapter.startSync(this, systemCfg.optJSONArray("contacts"));
        }
        if (systemCfg.has("sip_accs_cfg")) {

            JSONArray sipArray = systemCfg
                    .optJSONArray("sip_accs_cfg");

            android.util.Log.d("InformService", "sip_accs_cfg account size " + sipArray.length());
            // Compared as JSON text with the cache, so reordered or reformatted entries count as a
            // change.
            if (!sipArray.toString().equals(accountsCache)) {
                android.util.Log.d("InformService", "sip_accs_cfg account change and update");
                provisionState = 1;
                // State starts at 1 and moves to 2 once any entry has a non-empty sip_server.
                // Example: servers "", "", "x" give state 2.
                for (int j = 0; j < sipArray.length(); j++) {
                    String pt = sipArray.optJSONObject(j).optString("sip_server");
                    if (pt != null && pt.length() > 0 && provisionState == 1) {
                        provisionState = 2;
                    }
                }
                android.util.Log.d("InformService", "paraseSystemCfg() set provision state from PROVISION_STATE_PROVISIONED to " + provisionState);
                setAccountCache(sipArray.toString());

                cmdHandler.removeMessages(102);
                Message om = cmdHandler.obtainMessage(102, this);
                Bundle msgData = om.getData();
                msgData.putString("accounts", sipArray.toString());
                msgData.putString("cfg_version", informClient.getCfgVersion());
                om.setData(msgData);
                cmdHandler.sendMessage(om);
            } else {
                cmdHandler.removeMessages(105);
                Message om = cmdHandler.obtainMessage(105, this);
                Bundle msgData = om.getData();
                msgData.putString("cfg_version", informClient.getCfgVersion());
                om.setData(msgData);
                cmdHandler.sendMessage(om);
            }
        }
        // deviceCfg starts as "", so the first device_cfg object received is always broadcast and
        // queued as message 103.
        if (systemCfg.has("device_cfg")) {
            JSONObject deviceCfgObj = systemCfg
                    .optJSONObject("device_cfg");
            // The ordered broadcast is sent before the 103 message, and the cache is updated only
            // after both.
            if (!deviceCfg.equals(deviceCfgObj.toString())) {
                broadcastDeviceCfg(deviceCfgObj.toString());
                cmdHandler.removeMessages(103);
                Message om = cmdHandler.obtainMessage(103, this);
                Bundle msgData = om.getData();
                msgData.putString("device_cfg", deviceCfgObj.toString());
                om.setData(msgData);
                cmdHandler.sendMessage(om);
                deviceCfg = deviceCfgObj.toString();
            }
        }
        android.util.Log.d("InformService", "parseSystemCfg done!");
    }

    /**
     * Same flow as parseSystemUpdate, but the entry key is fixed and the installed app's
     * versionCode is compared with the last part of the offered version.
     */
    boolean parseCdnAppUpdate(String baseUrl, String updateJsonStr, boolean prompt) {
        String appType = "APP_PHONE2";
        try {
            JSONObject updates = new JSONObject(updateJsonStr);
            JSONObject updateJson = updates.getJSONObject(appType);
            String majpatch = updateJson.getString("version");
            String[] versionParts = majpatch.split("\\.");
            int i = 0;
            try {
                PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                // If package info cannot be read, the current version stays 0, so any positive
                // offered version counts as newer.
                i = pi.versionCode;
            } catch (Exception e) {
                android.util.Log.d("InformService", "parseCdnAppUpdateJson() get package-info fail: " + e);
            }
            int j = Integer.valueOf(versionParts[(versionParts.length - 1)]);
            android.util.Log.d("InformService", "Current app version: " + i + ", update version: " + j);
            if (i < j) {
                String md5 = updateJson.getString("md5");
                String url = baseUrl + "/" + updateJson.getString("url");
                if (prompt) {
                    UpdateDialog.showUpdateAvailable(this, majpatch, md5, url, false);
                } else {
                    updateApp(this, url, md5, null, null);
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            android.util.Log.d("InformService", "Parse app updates: " + e);
        }
        return false;
    }

    void unregisterReceivers() {
        unregisterReceiver(updateReceiver);
    }

    /**
     * Any pending pollTask is removed first, so calling this repeatedly leaves at most one queued
     * run.
     */
    void scheduleNextPoll() {
        cmdHandler.removeCallbacks(pollTask);
        if (shouldPoll()) {
            cmdHandler.post(pollTask);
        }
    }

    void sendInformStatus() {
        Intent intent = new Intent("ubnt.intent.action.INFORM_STATUS_CHANGED");
        intent.putExtra("enabled", informEnabled);
        intent.putExtra("url", informUrl);
        intent.putExtra("state", informState);
        intent.putExtra("error", informError);
        intent.putExtra("error_desc", errorDesc);
        intent.putExtra("next", nextInformTime);
        sendBroadcast(intent);
    }

    /**
     * Ordered broadcast of the state, plus the cfg version once the agent exists; the state is
     * also saved as "state" in the uvp_pref preferences.
     */
    void broadcastProvisionState() {
        Intent intent = new Intent("ubnt.intent.action.PROVISION_STATE_CHANGED");
        intent.putExtra("provision_state", provisionState);
        if (informClient != null) {
            intent.putExtra("cfgversion", informClient.getCfgVersion());
        }
        sendOrderedBroadcast(intent, null);
        android.util.Log.d("InformService", "Broadcast provision state=" + provisionState);
        SharedPreferences preferences = getSharedPreferences("uvp_pref", 0);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("state", provisionState);
        edit.commit();
    }

    void broadcastServiceStarted() {
        sendOrderedBroadcast(new Intent("ubnt.intent.action.ACTION_INFORM_SERVICE_STARTED"), null);
    }

    void startLocate() {
        Intent intent = new Intent("ubnt.intent.action.START_LOCATE");
        intent.setClass(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    void stopLocate() {
        Intent intent = new Intent("ubnt.intent.action.STOP_LOCATE");
        intent.setClass(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * True when inform is disabled or informState is 1 or 3.
     */
    boolean shouldPoll() {
        return !informEnabled || 1 == informState || 3 == informState;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // appContext is set first because parseSystemCfg2 sends its set_provision_state command
        // through it.
        appContext = getApplicationContext();
        initThreads();
        init2();
        registerReceivers();
        broadcastServiceStarted();
    }

    @Override
    public void onDestroy() {
        // Receivers registered in onCreate are released and the SSH daemon stopped.
        unregisterReceivers();
        provisionController.stopDropbear();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Before init2 finishes, commands are dropped; only the current provision state is
        // re-broadcast.
        if (informClient == null) {
            android.util.Log.e("InformService", "onStartCommand service is not ready! state: " + provisionState);
            broadcastProvisionState();
            return START_STICKY;
        }
        // Each start refreshes the agent's IP address and the discovery auth token before handling
        // the command.
        String address = NetworkUtil.getIpAddress(true);
        informClient.setIp(address);
        provisionController.setAuthToken(NetworkUtil.getIpBytes());
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            android.util.Log.d("InformService", "onStartCommand state " + provisionState + " cmd: " + extras.getString("command"));
            if (extras.containsKey("command")) {
                String command = extras.getString("command");
                if ("set_provision_state".equals(command)) {
                    android.util.Log.d("InformService", "onStartCommand set-provision-state");
                    // A missing provision_state extra sets 5; state 0 also clears the cached SIP
                    // config and resets the agent, like resetProvision.
                    provisionState = extras.getInt("provision_state", 5);
                    if (provisionState == 0) {
                        sipAccountCfg = "";
                        otherSipCfgs = "";
                        setAccountCache("");
                        informClient.resetToDefaults();
                        informClient.saveSettings();
                    }
                } else if ("unregister_device".equals(command)) {
                    // Full unregister: state 0, cleared caches and discovery URLs, discovery
                    // reset, call logs of type 0 and app data removed, the external SIP account
                    // cleared, and the stored system_cfg emptied.
                    provisionState = 0;
                    sipAccountCfg = "";
                    otherSipCfgs = "";
                    setAccountCache("");
                    informClient.resetToDefaults();
                    informClient.saveSettings();
                    informClient.saveDiscoveryUrls("");
                    provisionController.setDefaultState2();
                    CallLogManager.deleteCallLogsByType(this, 0);
                    AppDataCleaner.clearAppData(this);
                    clearSipAccount(this);
                    saveSystemCfg(this, "");
                } else if ("reload_system_cfg".equals(command)) {
                    android.util.Log.d("InformService", "onStartCommand reload-system-cfg");
                    // Only a non-empty stored system_cfg is parsed; an empty one is ignored.
                    String systemCfgStr = loadSystemCfg(this);
                    if (systemCfgStr != null && systemCfgStr.length() != 0) {
                        parseSystemCfg2(systemCfgStr);
                    }
                } else if ("reload_inform_urls".equals(command)) {
                    android.util.Log.d("InformService", "onStartCommand reload-inform-urls");
                    informClient.loadInformUrls();
                } else if ("broadcast_inform_status".equals(command)) {
                    // When enabled the agent runs in mode 200; when disabled the status is
                    // broadcast directly.
                    if (informEnabled) {
                        informCallback.startAgent();
                        informCallback.setMode(200);
                    } else {
                        sendInformStatus();
                    }
                } else if ("set_inform_enabled".equals(command)) {
                    // Persisted before acting; both paths start the agent, only the disabled path
                    // stops SSH and broadcasts status, and polling is then re-evaluated.
                    informEnabled = extras.getBoolean("enabled", true);
                    saveInformEnabled(this, informEnabled);
                    if (informEnabled) {
                        informCallback.startAgent();
                        informCallback.setMode(100);
                    } else {
                        informCallback.startAgent();
                        provisionController.stopDropbear();
                        sendInformStatus();
                    }
                    scheduleNextPoll();
                } else if ("check_updates_from_cdn".equals(command)) {
                    boolean fromStaging = extras.getBoolean("staging", false);
                    // The pending poll is replaced so the staging choice applies to the next run.
                    cmdHandler.removeCallbacks(this.pollTask);
                    android.util.Log.d("InformService", "command " + command + " fromStaging: " + fromStaging);
                    pollTask.scheduleCheck(fromStaging);
                    cmdHandler.post(this.pollTask);
                } else if ("save_theme".equals(command)) {
                    // no action
                } else if ("ssh_set_adopt".equals(command)) {
                    String url = extras.getString("url", "");
                    String key = extras.getString("authkey", "");
                    informClient.setAuthKeyAndDiscovery(url, key);
                } else if ("ssh_set_inform".equals(command)) {
                    String url = extras.getString("url", "");
                    informClient.setDiscoveryUrls(url);
                } else if ("ssh_set_locate".equals(command)) {
                    informClient.setLocate();
                } else if ("ssh_unset_locate".equals(command)) {
                    informClient.unsetLocate();
                } else if ("ssh_led_locate".equals(command)) {
                    // A missing or non-numeric time leaves t at 0, so nothing happens. Example:
                    // "30" sets locate and posts a ResetRunnable 30000 ms later on the main
                    // looper.
                    String s = extras.getString("time");
                    int t = 0;
                    try {
                        t = Integer.valueOf(s);
                    } catch (Exception e) {
                        // not a number: no locate
                    }
                    if (t > 0) {
                        informClient.setLocate();
                        delayHandler.postDelayed(new ResetRunnable(this), t * 1000);
                    }
                } else if ("ssh_restart".equals(command)) {
                    informClient.reboot();
                } else if ("ssh_restore_default".equals(command)) {
                    informClient.resetSettings();
                } else if ("ssh_cdn_upgrade".equals(command)) {
                    // Uses fixed download base URLs; any pending sshTask is removed before the new
                    // one is posted.
                    cmdHandler.removeCallbacks(this.sshTask);
                    String app_url = "https://downloads.example/unifi-voip/dl/phone_app";
                    String system_url = "https://downloads.example/unifi-voip/dl/phone";
                    sshTask.setUrls(app_url, system_url);
                    cmdHandler.post(sshTask);
                } else if ("ssh_upgrade".equals(command)) {
                    String app_url = extras.getString("app", "");
                    String system_url = extras.getString("platform", "");
                    cmdHandler.removeCallbacks(this.sshTask);
                    sshTask.setUrls(app_url, system_url);
                    cmdHandler.post(sshTask);
                } else if ("inform_update_acc_info".equals(command)) {
                    // Needs a set cfg version. If a 107 is already pending it is cancelled and the
                    // cfg version reset, without sending the new message; otherwise the new one
                    // goes to informHandler 100 ms later.
                    String accounts = extras.getString("acc_info", null);
                    Message msg = informHandler.obtainMessage(107, accounts);
                    if (informClient != null && !informClient.isCfgVersionUnset()
                            && informHandler.hasMessages(107)) {
                        informHandler.removeMessages(107);
                        informClient.resetCfgVersion();
                    } else if (informClient != null && !informClient.isCfgVersionUnset()) {
                        // nextInformTime is the wall-clock time the delayed 107 message is due.
                        nextInformTime = System.currentTimeMillis() + 100;
                        informHandler.sendMessageDelayed(msg, 100);
                    }
                } else {
                    android.util.Log.d("InformService", "command " + command + " not found");
                }
            }
        }
        // After any command, inform is kicked in mode 100 unless informHandler already holds a
        // message 100 or inform is disabled.
        if (!informHandler.hasMessages(100) && informEnabled) {
            informCallback.startAgent();
            informCallback.setMode(100);
        }

        return START_STICKY;
    }
}
