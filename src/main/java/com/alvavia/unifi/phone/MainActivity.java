/*
 * Main phone activity that hosts ten call-related fragments and drives calls through SipManager.
 * It switches between the fragments by index with showFragment, and it places, answers, forwards,
 * rejects and transfers calls while choosing the audio route from handset hook, wired headset and
 * Bluetooth state. Receivers, content observers and runnables are created as fields; they call
 * back into handleIntent, onHandsetHookChanged, refreshCallInfo and showIncomingCallDialog, which
 * share currentFragmentIndex, callMode, transferCall, sipProfiles and blfBuddies. It also applies
 * provisioning redirects into preferences or a Tr069Service and pushes BLF buddy lists to SIP
 * profiles. onCreate builds the managers and long-lived listeners, onResume and onPause pair the
 * per-visit ones, and onDestroy undoes them; most methods assume onCreate has already set
 * sipManager, audioManager and actionBar.
 */
package com.alvavia.unifi.phone;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.common.collect.Table;
import com.alvavia.sip.AudioCallOptions;
import com.alvavia.sip.ConnectionListener;
import com.alvavia.sip.ISipCallInfo;
import com.alvavia.sip.SipManager;
import com.alvavia.sip.SipProfileInfo;
import com.alvavia.sip.SipServiceListener;
import com.alvavia.tr069.ipc.Tr069Service;
import com.alvavia.tr069.ipc.Tr069ServiceListenerStub;
import com.alvavia.unifi.contacts.BlfBuddy;
import com.alvavia.unifi.contacts.CallLogEntry;
import com.alvavia.unifi.contacts.ContactEntry;
import com.alvavia.unifi.phone.popup.ActionBarController;
import com.alvavia.unifi.phone.popup.BlfInfoController;
import com.alvavia.unifi.phone.popup.HighlightController;
import com.alvavia.unifi.phone.database.PresenceContract;
import com.alvavia.unifi.phone.dialog.CallLogInfoDialog;
import com.alvavia.unifi.phone.dialog.CallLogMenuDialog;
import com.alvavia.unifi.phone.dialog.ClearCallLogDialog;
import com.alvavia.unifi.phone.dialog.ContactInfoDialog;
import com.alvavia.unifi.phone.dialog.PhoneNumberCallback;
import com.alvavia.unifi.phone.dialog.PhoneNumberDialog;
import com.alvavia.unifi.phone.dialog.SipProfileDialog;
import com.alvavia.unifi.phone.fragment.AddCallFragment;
import com.alvavia.unifi.phone.fragment.BaseCallFragment;
import com.alvavia.unifi.phone.fragment.BlfAddContactListFragment;
import com.alvavia.unifi.phone.fragment.BlfInfoFragment;
import com.alvavia.unifi.phone.fragment.BlfListFragment;
import com.alvavia.unifi.phone.fragment.CallForwardDialogFragment;
import com.alvavia.unifi.phone.fragment.ConferenceManagerFragment;
import com.alvavia.unifi.phone.fragment.ConfigFileVerificationDialog;
import com.alvavia.unifi.phone.fragment.ControllerPreferenceFragment;
import com.alvavia.unifi.phone.fragment.InCallBlfStatusGridFragment;
import com.alvavia.unifi.phone.fragment.InCallScreenFragment;
import com.alvavia.unifi.phone.fragment.IncomingCallFragment;
import com.alvavia.unifi.phone.fragment.NewCallFragment;
import com.alvavia.unifi.phone.fragment.SmartDialpadFragment;
import com.alvavia.unifi.phone.fragment.WelcomeFragment;
import com.alvavia.unifi.phone.widget.ActionBar;
import com.alvavia.unifi.phone.widget.HighlightStrip;
import com.alvavia.unifi.provision.InformService;
import com.alvavia.unifi.provision.ProvisionManager;
import com.alvavia.unifi.provision.RedirectService;
import com.alvavia.unifi.provision.SipProvisioner;
import com.alvavia.unifi.presence.CallPresenceHelper;
import com.alvavia.unifi.util.AudioUtils;
import com.alvavia.unifi.util.CallLogCallback;
import com.alvavia.unifi.util.CallLogManager;
import com.alvavia.unifi.util.ContactSaveListener;
import com.alvavia.unifi.util.ContactsLoadCallback;
import com.alvavia.unifi.util.ContactsLoader;
import com.alvavia.unifi.util.ImmersiveModeUtil;
import com.alvavia.unifi.util.NetworkUtil;
import com.alvavia.unifi.util.PresenceMigrationListener;
import com.alvavia.unifi.util.RecordLogService;
import com.alvavia.unifi.util.SidetoneController;
import com.alvavia.unifi.util.SystemPropertyReader;
import com.alvavia.unifi.web.WebInterfaceService;
import com.alvavia.uvp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Implements ComponentCallbacks2 and registers itself with the application at the end of onCreate,
 * so onTrimMemory can record when the UI goes out of view; onDestroy unregisters it again.
 */
public class MainActivity extends android.support.v4.app.FragmentActivity implements ComponentCallbacks2 {

    private static final String TAG = "UVP-MainActivity";

    /**
     * Matches exactly three digits whose first digit is 4, 5 or 6, so matcher("512").matches() is
     * true while "312" and "5120" are not.
     */
    static final Pattern DIGIT_PATTERN = Pattern.compile("[4-6]{1}\\d{2}");
    ClearCallLogDialog clearCallLogDialog;
    ContactInfoDialog contactInfoDialog;
    SipManager sipManager;
    AudioManager audioManager;
    PowerManager.WakeLock wakeLock;
    boolean activityResumed;
    BluetoothAdapter bluetoothAdapter;
    boolean blfFeatureShown;
    Account account;
    AudioUtils ringtonePlayer;
    NotificationManager notificationManager;
    Notification.Builder locateNotificationBuilder;
    String lastDialedNumber;
    Tr069Service tr069Service;
    SipProvisioner sipProvisioner;
    LayoutInflater layoutInflater;
    ContentObserver deviceProvisionedObserver;
    ProvisionManager provisionManager;
    private KeyguardManager keyguardManager;
    private SidetoneController sidetoneController;
    String themeName;
    ViewGroup mainLayout;
    HighlightStrip highlightStrip;
    ActionBar actionBar;
    ActionBarController actionBarController;
    HighlightController highlightController;
    CallLogInfoDialog callLogInfoDialog;
    CallLogMenuDialog callLogMenuDialog;
    BlfInfoController blfInfoController;
    volatile int pendingRequests = 0;
    final ContactsLoadCallback contactsLoadCallback = new UiContextProvider(this);
    final ContactSaveListener contactSaveListener = new PresenceUpdateListener(this);
    final PresenceMigrationListener presenceMigrationListener = new MigrationCallback(this);
    MainActivityHost missedCallCallback = new MainActivityHost(this);
    /**
     * Handlers created in field initializers bind to the looper of the thread that constructs the
     * activity, so every runnable posted to them runs later on that same thread.
     */
    Handler handler = new Handler();
    /**
     * Starts on-hook, so updateSpeakerphone turns the speaker on until a hook event says
     * otherwise.
     */
    boolean handsetOnHook = true;
    boolean headsetPlugged = false;
    boolean audioRouteOverridden = false;
    boolean firstLaunch = true;
    /**
     * True until the first onResume and again whenever onTrimMemory reports the UI hidden;
     * showIncomingCallDialog reads it to decide whether the new-call screen must later return to
     * its prior state.
     */
    boolean uiHidden = true;
    /**
     * While locating, the DND highlight methods do nothing and showIncomingCallDialog leaves the
     * ringtone playing, because the locate alert uses the same ringtone player.
     */
    boolean locating = false;
    /**
     * Loaded from the "check_disable_call_wait" preference in onCreate; when true, a second
     * incoming call is not shown while a call is already active.
     */
    boolean callWaitDisabled = false;
    int provisionState = 5;
    boolean restartRequested = false;
    /**
     * Shared call mode; DEFAULT restores the account view in the action bar, while the other modes
     * show a title, a back navigation and a hidden account selector.
     */
    CallTransferMode callMode = CallTransferMode.DEFAULT;
    /**
     * The call being transferred; blindTransfer acts only when this is set and the mode is
     * BLIND_TRANSFER, and refreshCallInfo skips showCallScreen while it is non-null.
     */
    ISipCallInfo transferCall = null;
    /**
     * -1 means no fragment is shown yet; getFragment(-1) returns null, so the first showFragment
     * call has nothing to hide and always proceeds.
     */
    int currentFragmentIndex = -1;
    /** The screens showFragment has shown, so each knows its first showing. */
    final HashSet<Integer> shownFragments = new HashSet<>();
    /**
     * Screen index refreshCallInfo shows once the last call ends; placeCall and placeBlfCall set
     * it from their returnIndex argument, and 4 is the new-call screen.
     */
    int returnFragmentIndex = 4;
    /**
     * BLF buddies shared by the BLF screens; updateBlfStates rewrites each buddy's pinned state in
     * place.
     */
    ArrayList blfBuddies = new ArrayList<>();
    /**
     * Its size is the upper bound for every profile index check in this class, e.g. a default
     * index of 2 is accepted only when this list holds three or more entries.
     */
    ArrayList sipProfiles = new ArrayList<>();
    ConnectionListener sipConnectionListener = new StartupCallback(this);
    Runnable dialTimeoutRunnable = new SipStackCheckRunnable(this);
    int retryCount = 0;
    Runnable provisionMonitorRunnable = new ProvisionMonitorRunnable(this);
    /**
     * -1 until detectBoardType recognises the board; it then holds 1 for "capri" or 2 for a board
     * starting "grizzlies_".
     */
    int boardType = -1;
    SipServiceListener sipServiceListener = new CallEventListener(this);
    CallController functionProvider = new MainUiController(this);
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);
    Runnable updateRunnable = new UpdateRunnable(this);
    Runnable restoreRunnable = new RestoreRunnable(this);
    Runnable contactChangeRunnable = new ContactChangeRunnable(this);
    Runnable cfgVersionCheckRunnable = new CfgVersionCheckRunnable(this);
    Runnable locateRunnable = new LocateRunnable(this);
    Runnable stopLocateRunnable = new StopLocateRunnable(this);
    BroadcastReceiver headsetReceiver = new HeadsetReceiver(this);
    BroadcastReceiver provisionStateReceiver = new ProvisionStateReceiver(this);
    BroadcastReceiver systemUpdateReceiver = new StartupReceiver(this);
    BroadcastReceiver appUpdateReceiver = new AppUpdateReceiver(this);
    BroadcastReceiver informReceiver = new InformServiceStartReceiver(this);
    BroadcastReceiver deviceCfgReceiver = new DeviceCfgReceiver(this);
    BroadcastReceiver callWaitReceiver = new CallWaitReceiver(this);
    /**
     * Read once when the activity is constructed; showWelcomeIfNeeded queries the address again
     * instead of using this copy.
     */
    String ipAddress = NetworkUtil.getIpAddress(true);
    BroadcastReceiver connectivityReceiver = new IpChangeReceiver(this);
    BroadcastReceiver volumeReceiver = new AudioRouteReceiver(this);
    BroadcastReceiver scoReceiver = new BluetoothScoReceiver(this);
    BroadcastReceiver handsetReceiver = new HandsetReceiver2(this);
    BroadcastReceiver headsetPlugReceiver = new HeadsetPlugReceiver(this);
    BroadcastReceiver dockReceiver = new UsbHeadsetReceiver(this);
    BroadcastReceiver restartTr069ServiceReceiver = new Tr069RestartReceiver(this);
    BroadcastReceiver startTr069BootstrapReceiver = new Tr069BootstrapReceiver(this);
    private final BroadcastReceiver mediaButtonReceiver = new MediaButtonReceiver(this);
    BroadcastReceiver timeSetReceiver = new DelayedRefreshReceiver(this);
    Runnable teardownRunnable = new TeardownRunnable(this);
    ContentObserver contactsObserver = new ContactsObserver(this, handler);
    ContentObserver callLogObserver = new CallLogObserver(this, handler);
    ContentObserver presenceObserver = new BlfObserver(this, handler);
    PhoneNumberCallback phoneNumberCallback = new PhoneEventListener(this);
    Runnable refreshRunnable = new RefreshRunnable(this);
    Runnable stopCallsRunnable = new StopCallsRunnable(this);
    boolean tr069Bound = false;
    private final ServiceConnection tr069Connection = new Tr069ServiceConnection(this);
    Tr069ServiceListenerStub tr069Listener = new Tr069Listener(this);
    Handler provisionHandler = new Handler();
    Handler redirectHandler = new Handler();
    Handler tr069Handler = new Handler();
    Runnable provisionStartRunnable = new ProvisionStartRunnable(this);
    Handler delayHandler = new Handler();
    Runnable delayedStartServiceRunnable = new DelayedStartServiceRunnable(this);
    Runnable tr069SyncRunnable = new Tr069SyncRunnable(this);
    CallStateHelper callStateHelper = new CallStateHelper(this);
    Runnable tr069WatchDogRunnable = new Tr069ServiceWatchDogRunnable(this);
    Runnable stunInitRunnable = new StunSettingsRunnable(this);
    Runnable redirectRunnable = new RefreshSipRunnable(this);
    Runnable handsetRunnable = new AudioModeRunnable(this);
    Tr069RestartRunnable blfHandlerTask = new Tr069RestartRunnable(this);
    String currentSipUri;
    int callCount = 0;
    int dialAttempts = 0;
    boolean handsetFlag = false;
    boolean callWaitDisabledFlag = false;
    private final int watchDogDelay;
    boolean watchDogScheduled;
    Handler watchDogHandler;
    Runnable syncWatchDogRunnable;
    SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;

    /**
     * Fills the fields that have no initialiser at their declaration; the Handler made here, like
     * the others, binds to the constructing thread.
     */
    public MainActivity() {
        watchDogDelay = 30000;
        watchDogScheduled = false;
        watchDogHandler = new Handler();
        syncWatchDogRunnable = new Tr069SyncWatchDogRunnable(this);
        preferenceChangeListener = new PreferenceChangeListener(this);
    }

    /**
     * Adds the sync account and returns it only when AccountManager reports the add succeeded; if
     * the account already exists or the add fails, null is returned.
     */
    public static Account createAccount(Context context) {
        Account account = new Account("UniFi", "com.alvavia.unifiphone.datasync");
        return ((AccountManager) context.getSystemService("account")).addAccountExplicitly(account, null, null)
                ? account : null;
    }

    /**
     * Defers the profile action to a later turn of the redirect handler's looper instead of
     * running it inside the caller; applyBlfBuddyList uses this to send a changed buddy list.
     */
    void postBundleToHandler(int profileIndex, Bundle bundle) {
        redirectHandler.post(new CallActionRunnable(this, profileIndex, bundle));
    }

    /**
     * Broadcasts an adoption state and then writes the redirect URL and the four login strings
     * from the extras into fixed numbered slots of tr069Service.
     */
    void processRedirectTr069(Bundle extras) {
        try {
            Intent intent = new Intent("ubnt.intent.action.CWMP_ADOPTION");
            // When the service reports size 103, two ordered broadcasts go out, state 3 and then
            // state 4; any other size sends state 3 only.
            if (tr069Service.getSize() == 103) {
                intent.putExtra("cwmp_state", 3);
                sendOrderedBroadcast(intent, null);
                intent = new Intent("ubnt.intent.action.CWMP_ADOPTION");
                intent.putExtra("cwmp_state", 4);
            } else {
                intent.putExtra("cwmp_state", 3);
            }
            sendOrderedBroadcast(intent, null);
            // The writes run only after the broadcasts; an exception at any step, including a null
            // tr069Service or extras, logs once and skips every remaining write.
            tr069Service.setStringAt(111, extras.getString("redirect_url"));
            tr069Service.setStringAt(115, extras.getString("server_login_name"));
            tr069Service.setStringAt(116, extras.getString("server_login_password"));
            tr069Service.setStringAt(100, extras.getString("client_login_name"));
            tr069Service.setStringAt(101, extras.getString("client_login_password"));
        } catch (Exception e) {
            Log.e(TAG, "RedirectProcessTR069 failed");
        }
    }

    /**
     * Static forwarders like this one and the other access$ methods let helper classes that hold
     * this activity call its package-private methods; each only delegates.
     */
    static void access$2000(MainActivity activity, int profileIndex, Bundle bundle) {
        activity.postBundleToHandler(profileIndex, bundle);
    }

    static void access$2100(MainActivity activity, Intent intent) {
        activity.handleProvisionIntentLater(intent);
    }

    static void access$2200(MainActivity activity, Bundle extras) {
        activity.processRedirectTr069(extras);
    }

    void handlePhoneProvision(Intent intent) {
        Log.d(TAG, "Phone Provision");
        // Off the main thread: the runnable waits 3 seconds before the round's last step.
        new Thread(new StartupConfigRunnable(this, this, intent), "PhoneProvision").start();
    }

    /**
     * If reading the URL fails, for example on null extras, an empty string is passed on; nothing
     * is redirected or broadcast when provisionManager is still null.
     */
    void processRedirectXML(Bundle extras) {
        String selectedURL = "";
        try {
            selectedURL = extras.getString("redirect_url");
        } catch (Exception e) {
            Log.e(TAG, "RedirectProcess get RedirectProcessXML URI failed");
        }
        if (provisionManager != null) {
            provisionManager.redirectXml(selectedURL);
            Intent intent = new Intent("ubnt.intent.action.CWMP_ADOPTION");
            // Adoption state 0 is broadcast only after provisionManager has been handed the URL.
            intent.putExtra("cwmp_state", 0);
            sendOrderedBroadcast(intent, null);
        }
    }

    static void access$2600(MainActivity activity, Intent intent) {
        activity.handlePhoneProvision(intent);
    }

    static void access$2700(MainActivity activity, Bundle extras) {
        activity.processRedirectXML(extras);
    }

    /**
     * Any exception from the remote call info counts as not blocked, and so does a null call.
     */
    private boolean isInBlockedList(ISipCallInfo callInfo) {
        boolean blocked = false;
        if (callInfo != null) {
            try {
                if (callInfo.isBlocked()) {
                    blocked = true;
                }
            } catch (Exception e) {
                Log.d(TAG, "isInBlockedList() get incoming-call ID fail: " + e);
            }
        }
        return blocked;
    }

    /**
     * Both global settings must agree: a positive "use_theme" and a "lock_mode" of exactly
     * "kiosk"; a missing lock_mode reads as null and gives false.
     */
    private boolean isKioskMode() {
        int useTheme = Settings.Global.getInt(getContentResolver(), "use_theme", 0);
        String lockMode = Settings.Global.getString(getContentResolver(), "lock_mode");
        return useTheme > 0 && TextUtils.equals(lockMode, "kiosk");
    }

    /**
     * The default profile index must fall inside sipProfiles; with no sipManager it is -1 and
     * nothing is updated, not even the voicemail status.
     */
    final void updateActionBarAccount() {
        int profileIndex;
        if (sipManager == null) {
            profileIndex = -1;
        } else {
            profileIndex = sipManager.getDefaultProfileIndex();
        }
        if (profileIndex >= 0 && profileIndex < sipProfiles.size()) {
            SipProfileInfo profile = sipManager.getProfileInfoAt(profileIndex);
            try {
                actionBar.setAccountStateIcon(profile);
                actionBar.setTitle(profile.getRealm());
                actionBar.setSubtitle(profile.getProxy());
            } catch (Exception e) {
                Log.d(TAG, "update ActionBar Account fail: " + e);
            }
            // Voicemail is refreshed only on this in-range path, after the account icon and texts.
            updateVoicemailStatus();
        }
    }

    final void updateAccountList() {
        actionBarController.showCalls(actionBar, sipProfiles);
    }

    final void attachHighlightActionBar() {
        highlightController.show(actionBar);
    }

    /**
     * Starts the service before binding, so it keeps running apart from this binding; onDestroy
     * unbinds and stops it only when tr069Bound is set.
     */
    final void bindTr069Service() {
        Intent intent = new Intent();
        intent.setClassName("com.alvavia.tr069service", "com.alvavia.tr069service.Tr069Service");
        startService(intent);
        bindService(intent, tr069Connection, 1);
    }

    private void checkForUpdates() {
        net.hockeyapp.android.CrashManager.register(this, "YOUR_APP_ID", new AlwaysTrueChecker(this));
    }

    private void showConfigFileVerification() {
        FragmentManager fragmentManager = getFragmentManager();
        new ConfigFileVerificationDialog(this, functionProvider).show(fragmentManager, "ConfigFileVerification");
    }

    /**
     * Reads the call-forward URI of the default profile, falling back to profile 0 when there is
     * no sipManager; any exception from the profile yields an empty string.
     */
    final String getCallForwardUri() {
        int profileIndex = sipManager == null ? 0 : sipManager.getDefaultProfileIndex();
        SipProfileInfo profile = sipManager.getProfileInfoAt(profileIndex);
        String callForwardUri;
        try {
            callForwardUri = profile.getCallForwardUri();
        } catch (Exception e) {
            Log.d(TAG, "showCallForwardDialog Account fail: " + e);
            callForwardUri = "";
        }
        return callForwardUri;
    }

    final void showCallForwardDialog() {
        String callForwardUri = getCallForwardUri();
        FragmentManager fragmentManager = getFragmentManager();
        new CallForwardDialogFragment(this, functionProvider, callForwardUri).show(fragmentManager, "CallForward");
    }

    /**
     * Posts a runnable that handles the provisioning intent on a later turn of the redirect
     * handler's looper.
     */
    void handleProvisionIntentLater(Intent provisionIntent) {
        redirectHandler.post(new StartServiceRunnable(this, this, provisionIntent));
    }

    /**
     * Saves a redirect URL as the controller discovery URL in both the default and the ace
     * preferences, reloads the inform URLs, then broadcasts adoption state 0.
     */
    void processRedirectUrl(Bundle extras) {
        String selectedURL = "";
        try {
            selectedURL = extras.getString("redirect_url");
        } catch (Exception e) {
            Log.e(TAG, "RedirectProcess get RedirectProcessXML URI failed");
        }
        // A null or empty URL leaves the preferences untouched and sends no broadcast.
        if (selectedURL != null && !selectedURL.equals("")) {
            // Appends "/inform" unless the URL already ends with it or contains "tenantId";
            // "ctrl:8080" becomes "ctrl:8080/inform", while "ctrl:8080/inform" stays as it is.
            if (selectedURL != null && selectedURL.length() > 0 && !selectedURL.endsWith("/inform")
                    && !selectedURL.contains("tenantId")) {
                selectedURL = selectedURL.concat("/inform");
            }
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            StringBuffer newURLS = new StringBuffer();
            newURLS.append(selectedURL);
            SharedPreferences.Editor ed = sp.edit();
            Log.d(TAG, "redirect update discoveryUrls:  " + selectedURL);
            // The discovery URL list is replaced with this single URL, not appended to it.
            ed.putString("edit_controller_discovery_urls", newURLS.toString());
            ed.commit();
            // The same value is mirrored into the ace preferences, which onCreate also refreshes
            // from the default preferences at start-up.
            SharedPreferences.Editor aceEditor = ControllerPreferenceFragment.getAcePreferences(this).edit();
            aceEditor.putString("edit_controller_discovery_urls", newURLS.toString());
            aceEditor.commit();
            // Reload runs after both commits, so InformService reads the new URL.
            InformService.reloadInformUrls(this);
            Intent intent = new Intent("ubnt.intent.action.CWMP_ADOPTION");
            intent.putExtra("cwmp_state", 0);
            sendOrderedBroadcast(intent, null);
        }
    }

    static void access$3000(MainActivity activity, Bundle extras) {
        activity.processRedirectUrl(extras);
    }

    /**
     * Only the package lookup matters; NameNotFoundException means not installed, and the returned
     * info is ignored.
     */
    private boolean isAppInstalled(String packageName) {
        boolean installed = true;
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, 1);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        Log.d(TAG, "appInstalledOrNot() " + installed);
        return installed;
    }

    /**
     * An unknown call id gives null info, which isInBlockedList treats as not blocked.
     */
    final boolean isCallBlocked(int callId) {
        return isInBlockedList(sipManager.getCallInfoById(callId));
    }

    void registerProvisionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ubnt.intent.action.PROVISION_STATE_CHANGED");
        registerReceiver(provisionStateReceiver, filter);
    }

    void unregisterProvisionReceiver() {
        unregisterReceiver(provisionStateReceiver);
    }

    void registerSystemUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ubnt.intent.action.SYSTEM_UPDATE_AVAILABLE");
        registerReceiver(systemUpdateReceiver, filter);
    }

    void unregisterSystemUpdateReceiver() {
        unregisterReceiver(systemUpdateReceiver);
    }

    void registerConnectivityReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, filter);
    }

    void unregisterConnectivityReceiver() {
        unregisterReceiver(connectivityReceiver);
    }

    void registerVolumeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(volumeReceiver, filter);
    }

    void unregisterVolumeReceiver() {
        unregisterReceiver(volumeReceiver);
    }

    void registerScoReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.ACTION_SCO_AUDIO_STATE_UPDATED");
        registerReceiver(scoReceiver, filter);
    }

    void unregisterScoReceiver() {
        unregisterReceiver(scoReceiver);
    }

    /**
     * Registers only when the "check_listen_handset_event" UI preference is false; its default is
     * true, so by default nothing is registered here.
     */
    void registerHandsetReceiver() {
        if (!ControllerPreferenceFragment.getUiPreferences(getApplicationContext()).getBoolean("check_listen_handset_event", true)) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("ubnt.intent.action.HANDSET_HOOK_CHANGED");
            filter.addAction("ubnt.intent.action.HANDSET_MUTE_CHANGED");
            registerReceiver(handsetReceiver, filter);
        }
    }

    /**
     * unregisterReceiver throws for a receiver that was never registered, which happens whenever
     * the preference check above skipped registration, so the error is swallowed.
     */
    void unregisterHandsetReceiver() {
        try {
            unregisterReceiver(handsetReceiver);
        } catch (Exception e) {
        }
    }

    void registerHeadsetPlugReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.HEADSET_PLUG");
        registerReceiver(headsetPlugReceiver, filter);
    }

    /**
     * Priority 1 ranks this receiver above default-priority receivers of the same ordered
     * broadcast.
     */
    void registerMediaButtonReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.MEDIA_BUTTON_SIP");
        filter.setPriority(1);
        registerReceiver(mediaButtonReceiver, filter);
    }

    void registerTimeSetReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.TIME_SET");
        registerReceiver(timeSetReceiver, filter);
    }

    void registerDockReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.DIGITAL_AUDIO_DOCK_PLUG");
        filter.setPriority(1);
        registerReceiver(dockReceiver, filter);
    }

    void registerRestartTr069ServiceReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ubnt.intent.action.RESTART_TR069SERVICE");
        filter.setPriority(1);
        registerReceiver(restartTr069ServiceReceiver, filter);
    }

    void registerStartTr069BootstrapReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ubnt.intent.action.START_TR069_BOOTSTRAP");
        filter.setPriority(1);
        registerReceiver(startTr069BootstrapReceiver, filter);
    }

    void unregisterHeadsetPlugReceiver() {
        unregisterReceiver(headsetPlugReceiver);
    }

    void unregisterMediaButtonReceiver() {
        unregisterReceiver(mediaButtonReceiver);
    }

    void unregisterTimeSetReceiver() {
        unregisterReceiver(timeSetReceiver);
    }

    void unregisterDockReceiver() {
        unregisterReceiver(dockReceiver);
    }

    void unregisterRestartTr069ServiceReceiver() {
        unregisterReceiver(restartTr069ServiceReceiver);
    }

    void unregisterStartTr069BootstrapReceiver() {
        unregisterReceiver(startTr069BootstrapReceiver);
    }

    void registerAppUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ubnt.intent.action.APP_UPDATE_COMPLETED");
        registerReceiver(appUpdateReceiver, filter);
        Log.d(TAG, "registerReceivers");
    }

    void unregisterAppUpdateReceiver() {
        unregisterReceiver(appUpdateReceiver);
    }

    /**
     * Turns a dialed number into an angle-bracketed SIP URI, adding "sip:" and the domain when
     * missing; null gives "".
     */
    String toSipUri(String number, String domain) {
        String sipUri;
        if (number == null) {
            sipUri = "";
        } else {
            if (!number.startsWith("sip:")) {
                number = "sip:" + number;
            }
            // 64 is the code of '@'. With domain h: "1234" becomes "<sip:1234@h>", "1234@" becomes
            // "<sip:1234@h>", and "1234@x" stays "<sip:1234@x>".
            int indexOf = number.indexOf(64);
            if (-1 == indexOf) {
                number = number + "@" + domain;
            } else if (number.length() - 1 == indexOf) {
                number = number + domain;
            }
            sipUri = "<" + number + ">";
        }
        return sipUri;
    }

    /**
     * The level is scaled by the "bar_mic_volume_adjustment" preference, default 1.0; a Bluetooth
     * level of 16 with a multiple of 0.5 sends 8.0 to the SIP stack.
     */
    public void adjustMicTxLevel(float level) {
        float multiple = PreferenceManager.getDefaultSharedPreferences(this).getFloat("bar_mic_volume_adjustment", 1.0F);
        Log.d(TAG, "adjustMicTxLevel value= " + level + " multiple " + multiple);
        sipManager.adjustTxLevel(multiple * level);
    }

    /**
     * Nothing happens when the index is already current, so repeated calls do not re-run
     * onPageSelected or the wake-lock logic.
     */
    void showFragment(int index) {
        if (currentFragmentIndex != index) {
            ImmersiveModeUtil.applyImmersiveMode(this);
            // The previous fragment is hidden before currentFragmentIndex moves, because
            // getFragment looks it up by the old index.
            BaseCallFragment previous = getFragment(currentFragmentIndex);
            if (previous != null) {
                getSupportFragmentManager().beginTransaction().hide(previous).commit();
            }
            currentFragmentIndex = index;
            BaseCallFragment fragment = getFragment(index);
            // An unsupported index still becomes current even though nothing is shown, so a later
            // call with a valid index does proceed.
            if (fragment == null) {
                Log.d(TAG, "showFragment " + index + " fail");
            } else {
                // keep screen on, show when locked, turn screen on, dismiss keyguard
                if (fragment.isKeepScreenOn()) {
                    acquireWakeLock();
                    getWindow().addFlags(6815872);
                } else {
                    releaseWakeLock();
                    getWindow().clearFlags(6815872);
                }
                getSupportFragmentManager().beginTransaction().show(fragment).commit();
                // HashSet.add returns true only the first time, so the first showing of index 4
                // passes true and every later one passes false.
                fragment.onPageSelected(shownFragments.add(index));
                // Every other screen among indices 0 to 9 is hidden too, so at most one fragment
                // stays visible whatever was shown before.
                for (int i = 0; i < 10; i++) {
                    BaseCallFragment other = getFragment(i);
                    if (other != null && index != i) {
                        getSupportFragmentManager().beginTransaction().hide(other).commit();
                    }
                }
            }
        }
    }

    /**
     * Negative ids are ignored; otherwise the transfer is sent, the first call's screen is shown
     * and the mode goes back to DEFAULT.
     */
    void attendedTransfer(int callId, int targetCallId) {
        if (callId >= 0 && targetCallId >= 0) {
            sipManager.attendedTransfer(callId, targetCallId);
            showInCallScreen(sipManager.getCallInfoById(callId));
            functionProvider.setCallMode(CallTransferMode.DEFAULT, null);
        }
    }

    /**
     * Empty or null numbers are ignored; otherwise the return screen, audio route and call mode
     * are set before dialing.
     */
    void placeCall(int profileIndex, String number, AudioCallOptions options, int returnIndex) {
        if (number != null && number.length() != 0) {
            returnFragmentIndex = returnIndex;
            updateSpeakerphone();
            Log.d(TAG, "call with mHeadsetPlug=" + headsetPlugged + "  speakerStatus= " + audioManager.isSpeakerphoneOn());
            functionProvider.setCallMode(CallTransferMode.DEFAULT, null);
            boolean showProfileDialog = PreferenceManager.getDefaultSharedPreferences(this)
                    .getBoolean("check_show_sip_profile_dialog", false);
            // Emergency only when the number ends with '@' and the part before the first '@' is an
            // emergency number per PhoneNumberUtils, e.g. "112@" checks "112".
            boolean isEmergency = number.endsWith("@")
                    && PhoneNumberUtils.isEmergencyNumber(number.substring(0, number.indexOf(64)));
            // With more than one profile, the preference or an emergency number sends the choice
            // to SipProfileDialog and nothing is dialed here; with one profile the call goes
            // straight out.
            if (functionProvider.getSipManager().getProfileCount() > 1 && (showProfileDialog || isEmergency)) {
                // The window flag is set first so the profile dialog can appear.
                setDialogFlag(true);
                new SipProfileDialog(this, functionProvider, new CallInfoListener(this, number, options)).show();
            } else {
                // -1 uses the default profile with the account's address as domain; any other
                // index uses that profile's own address.
                if (profileIndex == -1) {
                    String sipUri = toSipUri(number, CallPresenceHelper.getAccountAddress(sipManager));
                    sipManager.makeDefaultAudioCall(sipUri, options);
                } else {
                    String sipUri = toSipUri(number, CallPresenceHelper.getBuddyAddressAt(sipManager, profileIndex));
                    sipManager.makeAudioCall(profileIndex, sipUri, options);
                }
                // Audio focus is requested only when the call is placed here, not on the dialog
                // path.
                requestAudioFocus();
            }
        }
    }

    /**
     * Routes launch and new intents: null or action-less intents just send the task to the back;
     * the rest may show screens, place calls, or start or stop locating.
     */
    void handleIntent(Intent intent) {
        if (intent == null) {
            moveTaskToBack(true);
        } else {
            String action = intent.getAction();
            if (action == null) {
                moveTaskToBack(true);
            } else {
                // Moving the task back does not return here, so the action below is still handled
                // on an unprovisioned device.
                if (!isDeviceProvisioned()) {
                    moveTaskToBack(true);
                }
                // The verification dialog is shown without the welcome or incoming checks that
                // every other action runs first.
                if ("ubnt.intent.action.SHOW_CONFIG_FILE_VERIFICATION".equals(action)) {
                    showConfigFileVerification();
                } else {
                    // Runs for every other action, so a pending incoming call or the welcome
                    // screen is shown before the action's own screen.
                    checkWelcomeOrIncoming();
                    // With no calls, the new-call screen appears only when some profile is
                    // registered; with calls, the call screen is shown.
                    if ("android.intent.action.MAIN".equals(action)) {
                        if (sipManager.getCallCount() == 0) {
                            if (hasRegisteredProfile()) {
                                showNewCallScreen();
                            }
                        } else {
                            showCallScreen();
                        }
                    } else if ("ubnt.intent.action.SHOW_INCALL_SCREEN".equals(action)) {
                        showCallScreen();
                    } else if ("ubnt.intent.action.SHOW_MISSED_CALL".equals(action)) {
                        CallLogManager.markCallLogsRead(missedCallCallback);
                        showMissedCalls();
                    } else if (!"ubnt.intent.action.INCOMING_CALL".equals(action)) {
                        if ("android.intent.action.CALL".equals(action)) {
                            Uri data = intent.getData();
                            // Only "sip" URIs are dialed, and only when the welcome screen is not
                            // needed; a BLF buddy in the extras is dialed through its own profile
                            // instead.
                            if (!showWelcomeIfNeeded() && "sip".equals(data.getScheme())) {
                                Serializable presence = intent.getSerializableExtra("com.alvavia.uvp.EXTRA_PRESENCE");
                                if (presence instanceof BlfBuddy) {
                                    placeBlfCall((BlfBuddy) presence, null, 4);
                                } else {
                                    // Without extras the default profile (-1) and no call options
                                    // are used; with extras a missing "profile_index" reads as 0.
                                    int profileIndex = intent.getExtras() != null
                                            ? intent.getExtras().getInt("profile_index")
                                            : -1;
                                    AudioCallOptions options = intent.getExtras() != null
                                            ? new AudioCallOptions(intent.getExtras().getInt("sip_call_tag_type"), -1)
                                            : null;
                                    placeCall(profileIndex, data.toString(), options, 4);
                                }
                            }
                        } else if ("ubnt.intent.action.CALL_EMERGENCY".equals(action)) {
                            // Emergency intents skip the welcome check and always use the default
                            // profile.
                            placeCall(-1, intent.getData().toString(), null, 4);
                        } else if (!"android.intent.action.VIEW".equals(action)
                                && !"android.intent.action.DIAL".equals(action)) {
                            // The remaining actions other than VIEW and DIAL are handled here; an
                            // unknown action sends the task to the back.
                            if ("android.intent.action.CALL_BUTTON".equals(action)) {
                                showDialpad();
                            } else if ("ubnt.intent.action.HANDSET_HOOK_CHANGED".equals(action)) {
                                // Hook and mute intents are handed straight to the handset
                                // receiver, so they are handled even when that receiver was never
                                // registered.
                                handsetReceiver.onReceive(this, intent);
                            } else if ("ubnt.intent.action.HANDSET_MUTE_CHANGED".equals(action)) {
                                handsetReceiver.onReceive(this, intent);
                            } else if ("ubnt.intent.action.ADD_ACCOUNT".equals(action)) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(R.string.dialog_message_add_account);
                                builder.show();
                            } else if ("ubnt.intent.action.START_LOCATE".equals(action)) {
                                startLocate();
                            } else if ("ubnt.intent.action.STOP_LOCATE".equals(action)) {
                                stopLocate();
                            } else {
                                moveTaskToBack(true);
                            }
                        } else {
                            // VIEW and DIAL with a "tel" URI open a number dialog for the part
                            // after "tel:", unless the welcome screen is shown instead.
                            Uri data = intent.getData();
                            if (!showWelcomeIfNeeded() && data != null && "tel".equals(data.getScheme())) {
                                new PhoneNumberDialog(this, phoneNumberCallback, data.getSchemeSpecificPart()).show();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A null call goes to onCallInfoMissing; otherwise the in-call fragment gets the call before
     * it is shown.
     */
    void showInCallScreen(ISipCallInfo callInfo) {
        if (callInfo == null) {
            onCallInfoMissing();
        } else {
            getInCallFragment().postCallUpdate(callInfo);
            showFragment(0);
        }
    }

    void postCallLogUpdate(CallLogEntry entry) {
        callLogInfoDialog.showCallLog(entry);
    }

    void showContactInfo(ContactEntry entry) {
        contactInfoDialog.createContactDialog(entry);
    }

    /**
     * The screen is switched before the contact is set, so the fragment is already current when it
     * receives the buddy.
     */
    void showBlfInfo(BlfBuddy blfBuddy) {
        showFragment(8);
        getBlfInfoFragment().setContact(blfBuddy);
    }

    /**
     * The buddy's profile comes from its subscribe URI and must be in range of sipProfiles,
     * otherwise nothing happens.
     */
    void placeBlfCall(BlfBuddy blfBuddy, AudioCallOptions options, int returnIndex) {
        if (blfBuddy != null) {
            int profileIndex = CallPresenceHelper.findBuddyIndex(sipManager, blfBuddy.subscribeUri);
            if (profileIndex >= 0 && profileIndex < sipProfiles.size()) {
                returnFragmentIndex = returnIndex;
                updateSpeakerphone();
                Log.d(TAG, "blfCall with mHeadsetPlug=" + headsetPlugged + "  speakerStatus= " + audioManager.isSpeakerphoneOn());
                functionProvider.setCallMode(CallTransferMode.DEFAULT, null);
                String number;
                // When pinned is 2, the profile's buddy note is put in front of the number, e.g.
                // note "*8" and number "101" dial "*8101".
                if (2 != blfBuddy.pinned) {
                    number = blfBuddy.number;
                } else {
                    // ringing buddy: prefix the pickup code
                    number = CallPresenceHelper.getBuddyNote(sipManager, profileIndex) + blfBuddy.number;
                }
                // Empty numbers are skipped after the mode and audio route have already been
                // reset.
                if (!TextUtils.isEmpty(number)) {
                    String sipUri = toSipUri(number, CallPresenceHelper.getBuddyAddressAt(sipManager, profileIndex));
                    sipManager.makeAudioCall(profileIndex, sipUri, options);
                    requestAudioFocus();
                }
            }
        }
    }

    void onBlfListLoaded(ArrayList list) {}

    /**
     * Same-size sets where old contains all of new are equal, because sets hold no duplicates;
     * {101,102} against {101,103} counts as changed.
     */
    boolean isBlfBuddySetChanged(HashSet oldSet, HashSet newSet) {
        return oldSet.size() != newSet.size() || !oldSet.containsAll(newSet);
    }

    void showBlfStatusGrid() {
        showFragment(9);
    }

    void openSettingsActivity() {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setClassName("com.alvavia.uvp", "com.alvavia.unifi.phone.SettingsActivity");
        startActivity(intent);
    }

    /**
     * The screen is switched first so the fragment exists as current before its page is set; page
     * 3 is the keypad page here.
     */
    void showDialpad() {
        showFragment(4);
        getNewCallFragment().setCurrentPage(3);
    }

    void updateContacts() {}

    void showMissedCalls() {
        showFragment(4);
        getNewCallFragment().setCurrentPage(1);
    }

    /**
     * Shows the filter menu anchored to the new-call fragment's recents view.
     */
    void showBlfInfoDialog() {
        blfInfoController.showFilters(getNewCallFragment().getRecentsView());
    }

    void showClearCallLogDialog() {
        clearCallLogDialog.show();
    }

    void openVoicemail() {
        Intent intent = new Intent();
        intent.setClassName("com.alvavia.sipservice", "com.alvavia.sipservice.VoicemailActivity");
        startActivity(intent);
    }

    void onCallInfoMissing() {}

    void showConferenceManager() {
        showFragment(3);
    }

    void showNewCallScreen() {
        showFragment(4);
    }

    /**
     * Closes every popup and dialog this activity owns; showIncomingCallDialog calls it so none
     * covers the incoming screen.
     */
    void dismissDialogs() {
        actionBarController.dismissMenu();
        highlightController.dismissMenu();
        callLogInfoDialog.dismissDialog();
        callLogMenuDialog.dismissDialog();
        blfInfoController.dismissMenu();
        contactInfoDialog.dismissDialog();
    }

    /**
     * Walks all calls and keeps the last one that is in state 5, not encrypted, direction 1 and
     * sub-state 1; if none match, it returns the final call when that call is not encrypted, else
     * null.
     */
    ISipCallInfo findActiveCall() {
        int i = 0;
        ISipCallInfo lastCall = null;
        ISipCallInfo activeCall = null;
        try {
            while (i < sipManager.getCallCount()) {
                ISipCallInfo call = sipManager.getCallInfo(i);
                if (call.isEncrypted()) {
                    // lastCall is rewritten on each pass, so it reflects only the final call: with
                    // calls A then B where B is encrypted, the fallback is null even if A was not.
                    lastCall = null;
                } else {
                    lastCall = call;
                }
                // A call failing any test is replaced by the previous match, so an earlier match
                // survives later non-matching calls.
                if (5 != call.getState() || call.isEncrypted() || 1 != call.getDirection() || 1 != call.getCallStateFor(0)) {
                    call = activeCall;
                }
                i++;
                activeCall = call;
            }
        } catch (Exception e) {}
        return activeCall == null ? lastCall : activeCall;
    }

    /**
     * Returns true when the incoming screen or an in-call screen was shown, false when there was
     * no call to show.
     */
    boolean showCallScreen() {
        boolean shown = true;
        if (!showIncomingCallDialog()) {
            ISipCallInfo callInfo = findActiveCall();
            if (callInfo != null) {
                showInCallScreen(callInfo);
            } else {
                shown = false;
            }
        }
        return shown;
    }

    /**
     * The fallback call from findActiveCall may be in another state, so the state is checked
     * again; a null result throws inside the try and gives false.
     */
    boolean hasActiveCall() {
        boolean active = false;
        if (sipManager.getCallCount() != 0) {
            try {
                if (findActiveCall().getState() == 5) {
                    active = true;
                }
            } catch (Exception e) {}
        }
        return active;
    }

    /**
     * True as soon as one profile has port 200 with registration state 0, or port 0 with
     * registration state 1; a profile whose query throws is skipped.
     */
    boolean hasRegisteredProfile() {
        boolean registered = true;
        int profileCount = sipManager.getProfileCount();
        for (int i = 0; i < profileCount; i++) {
            SipProfileInfo profile = sipManager.getProfileInfoAt(i);
            try {
                if (200 == profile.getPort() && profile.getRegistrationState() == 0) {
                    return registered;
                }
                if (profile.getPort() == 0 && profile.getRegistrationState() == 1) {
                    return registered;
                }
            } catch (Exception e) {}
        }
        return false;
    }

    /**
     * Focus is requested on the same fixed stream and duration values each time; abandonAudioFocus
     * releases it with the same listener.
     */
    void requestAudioFocus() {
        audioManager.requestAudioFocus(audioFocusListener, 3, 2);
    }

    void abandonAudioFocus() {
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    /**
     * Missing sipManager, an out-of-range index or any remote failure leave the status at not
     * waiting with count 0, and the action bar is still updated.
     */
    void updateVoicemailStatus() {
        int count = 0;
        boolean waiting = false;
        try {
            int profileIndex;
            if (sipManager == null) {
                profileIndex = -1;
            } else {
                profileIndex = sipManager.getDefaultProfileIndex();
            }
            if (profileIndex >= 0 && profileIndex < sipProfiles.size()) {
                SipProfileInfo profile = sipManager.getProfileInfoAt(profileIndex);
                waiting = profile.isVoicemailWaiting();
                count = profile.getVoicemailCount();
            } else {
                waiting = false;
            }
        } catch (Exception e) {}
        actionBar.setVoicemailStatus(waiting, count);
    }

    /**
     * The theme saved in themeName by onCreate is compared with the preference; on a change the
     * activity is relaunched so onCreate applies the new theme.
     */
    void recreateIfThemeChanged() {
        String theme = PreferenceManager.getDefaultSharedPreferences(this).getString("ui_app_display_theme", "dark");
        if (!themeName.equals(theme)) {
            // finish() is overridden below to only move the task back, so the relaunch relies on
            // the clear-task flag to replace this instance.
            finish();
            overridePendingTransition(0, 0);
            Intent intent = getIntent();
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
            intent.setFlags(268468224);
            startActivity(intent);
        }
    }

    /**
     * Do-not-disturb is stored as the "reject" incoming call action, the same value
     * showIncomingCallDialog uses to hang up callers.
     */
    boolean isDndEnabled() {
        return "reject"
                .equals(PreferenceManager.getDefaultSharedPreferences(this)
                .getString("list_incoming_call_action", "ring"));
    }

    /**
     * Spaces are removed and empty tokens skipped: " 100, ,200" gives ["100", "200"], and an empty
     * preference gives an empty list.
     */
    ArrayList getDndWhitelist() {
        String whitelist = PreferenceManager.getDefaultSharedPreferences(this).getString("edit_dnd_whitelist", "");
        ArrayList list = new ArrayList<>();
        String stripped = whitelist.replace(" ", "");
        StringTokenizer tokenizer = new StringTokenizer(stripped, ",");
        while (tokenizer.hasMoreTokens()) {
            list.add(tokenizer.nextToken());
        }
        return list;
    }

    /**
     * The show or hide always runs before the reset, which then hides the local highlight whenever
     * immersive mode is off.
     */
    void updateDndHighlight() {
        if (isDndEnabled()) {
            showDndHighlight();
            resetDndHighlight();
        } else {
            hideDndHighlight();
            resetDndHighlight();
        }
    }

    void showDndHighlight() {
        // While locating, neither the local highlight nor the broadcast changes; stopLocate shows
        // DND again if needed.
        if (!locating) {
            if (ImmersiveModeUtil.isImmersiveEnabled(this)) {
                actionBar.showDndHighlight();
                highlightStrip.showDndHighlight();
            }
            // The broadcast is sent even when immersive mode is off and nothing local is drawn.
            sendBroadcast(new Intent("ubnt.intent.action.HIGHLIGHT_DND_ON"), null);
        }
    }

    void hideDndHighlight() {
        if (!locating) {
            if (ImmersiveModeUtil.isImmersiveEnabled(this)) {
                actionBar.hideDndHighlight();
                highlightStrip.hideDndHighlight();
            }
            sendBroadcast(new Intent("ubnt.intent.action.HIGHLIGHT_DND_OFF"), null);
        }
    }

    void resetDndHighlight() {
        if (!ImmersiveModeUtil.isImmersiveEnabled(this)) {
            actionBar.hideDndHighlight();
            highlightStrip.hideDndHighlight();
        }
    }

    void registerDeviceCfgReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ubnt.intent.action.ACTION_DEVICE_CFG_CHANGED");
        registerReceiver(deviceCfgReceiver, filter);
        Log.d(TAG, "registerUpdateDeviceCfgReceivers");
    }

    void unregisterDeviceCfgReceiver() {
        unregisterReceiver(deviceCfgReceiver);
    }

    void registerCallWaitReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ubnt.intent.action.DISABLE_CALL_WAIT");
        registerReceiver(callWaitReceiver, filter);
    }

    void unregisterCallWaitReceiver() {
        unregisterReceiver(callWaitReceiver);
    }

    void registerInformReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ubnt.intent.action.ACTION_INFORM_SERVICE_STARTED");
        registerReceiver(informReceiver, filter);
    }

    void unregisterInformReceiver() {
        unregisterReceiver(informReceiver);
    }

    /**
     * Reacts to a hook change: first reroutes audio, then dials, answers, hangs up or unholds
     * depending on the screen and the calls.
     */
    void onHandsetHookChanged() {
        int callState = 4;
        // Speaker state is read before the forced reroute changes it, so the hang-up test further
        // down uses the state from before the hook moved.
        boolean speakerphoneOn = audioManager.isSpeakerphoneOn();
        updateSpeakerphone(true);
        Log.d(TAG, "onHandsetHookChanged() mHandsetOnHook: " + handsetOnHook);
        // Lifting the handset on an unlocked new-call screen with the keypad selected only informs
        // the dialpad; no call is touched.
        if (4 == currentFragmentIndex && getNewCallFragment().isKeypadSelected() && !handsetOnHook
                && !keyguardManager.isKeyguardLocked()) {
            ((SmartDialpadFragment) getNewCallFragment().getCurrentFragment()).onHandsetOffhook();
        } else if (sipManager.getCallCount() == 0) {
            // With no calls, putting the handset down frees focus and clears the keypad, while
            // lifting it takes focus and opens the dialpad unless welcome or incoming is shown.
            if (handsetOnHook) {
                abandonAudioFocus();
                if (getNewCallFragment() != null) {
                    getNewCallFragment().clearKeypad();
                }
            } else {
                requestAudioFocus();
                if (!checkWelcomeOrIncoming()) {
                    showDialpad();
                }
            }
        } else if (showIncomingCallDialog()) {
            try {
                boolean multipleCalls = sipManager.getCallCount() > 1;
                if (handsetOnHook) {
                    int hangupCallId;
                    // With several calls, on-hook hangs up the call current on the in-call screen
                    // rather than the ringing one.
                    if (multipleCalls) {
                        hangupCallId = getInCallFragment().getCurrentCallId();
                    } else {
                        hangupCallId = findRingingOrActiveCall().getCallId();
                    }
                    Log.d(TAG, "onHandsetHook hangupCallId:" + hangupCallId);
                    sipManager.hangupCall(hangupCallId);
                } else if (!multipleCalls) {
                    sipManager.answerCall(findRingingOrActiveCall().getCallId());
                }
            } catch (Exception e) {
                Log.d(TAG, "onHandsetHookChanged() answer/hangup incoming-call fail: " + e);
            }
            // The screen update is delayed 100 ms so the stack's answer or hang-up is seen by the
            // update runnable.
            handler.postDelayed(updateRunnable, 100L);
        } else {
            // In a call: lifting the handset resumes a call in sub-state 2, and putting it down
            // hangs up other calls only when the speaker was off before the reroute.
            int currentCallId = getInCallFragment().getCurrentCallId();
            ISipCallInfo callInfo = sipManager.getCallInfoById(currentCallId);
            if (callInfo != null) {
                try {
                    // If the query fails the default of 4 remains, so no resume is tried but an
                    // on-hook hang-up still can be.
                    callState = callInfo.getCallStateFor(0);
                } catch (Exception e) {}
                if (2 == callState) {
                    if (!handsetOnHook) {
                        sipManager.unholdCall(currentCallId);
                    }
                } else if (handsetOnHook && !speakerphoneOn) {
                    sipManager.hangupCall(currentCallId);
                }
            }
            handler.postDelayed(updateRunnable, 100L);
        }
    }

    /**
     * Moves two keys from the default preferences into the UI preferences and then deletes them
     * from the default file, so each move happens once.
     */
    void migratePreferences() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        if (sp.contains("ui_app_display_fullscreen")) {
            boolean uiDisplayFullScreen = sp.getBoolean("ui_app_display_fullscreen", false);
            Log.d(TAG, "uiDisplayFullScreen loaded :" + uiDisplayFullScreen);
            SharedPreferences.Editor editor = ControllerPreferenceFragment.getUiPreferences(this).edit();
            editor.putBoolean("ui_app_display_fullscreen", uiDisplayFullScreen);
            editor.commit();
            SharedPreferences.Editor defaultEditor = sp.edit();
            defaultEditor.remove("ui_app_display_fullscreen");
            defaultEditor.commit();
        }
        if (sp.contains("check_listen_handset_event")) {
            boolean uiHandsetEvent = sp.getBoolean("check_listen_handset_event", true);
            Log.d(TAG, "uiHandsetEvent loaded :" + uiHandsetEvent);
            SharedPreferences.Editor editor = ControllerPreferenceFragment.getUiPreferences(this).edit();
            editor.putBoolean("check_listen_handset_event", uiHandsetEvent);
            editor.commit();
            SharedPreferences.Editor defaultEditor = sp.edit();
            defaultEditor.remove("check_listen_handset_event");
            defaultEditor.commit();
        }
    }

    /**
     * True when the welcome screen or the incoming screen is shown; in the incoming case the
     * new-call keypad is cleared too.
     */
    boolean checkWelcomeOrIncoming() {
        boolean shown = true;
        if (!showWelcomeIfNeeded()) {
            if (showIncomingCallDialog()) {
                getNewCallFragment().clearKeypad();
            } else {
                shown = false;
            }
        }
        return shown;
    }

    /**
     * Returns false once the device has an IP address and a registered profile, switching away
     * from the welcome screen if it is current.
     */
    boolean showWelcomeIfNeeded() {
        boolean shown = true;
        String ip = NetworkUtil.getIpAddress(true);
        if (ip != null && ip.length() > 0 && hasRegisteredProfile()) {
            if (2 == currentFragmentIndex) {
                showNewCallScreen();
            }
            shown = false;
        } else if (getWelcomeFragment() != null) {
            getWelcomeFragment().setProvisionState(provisionState);
            showFragment(2);
        }
        return shown;
    }

    /**
     * Returns the first call in state 2, or in state 3 with direction 0; a call whose queries
     * throw keeps state 0 and is skipped.
     */
    ISipCallInfo findRingingOrActiveCall() {
        ISipCallInfo callInfo;
        for (int i = 0; i < sipManager.getCallCount(); i++) {
            callInfo = sipManager.getCallInfo(i);
            int direction = 0;
            int state = 0;
            try {
                state = callInfo.getState();
                direction = callInfo.getDirection();
                callInfo.getCallId();
            } catch (Exception e) {}
            if (2 == state || direction == 0 && 3 == state) {
                return callInfo;
            }
        }
        callInfo = null;
        return callInfo;
    }

    /**
     * Returns true only when the incoming screen is shown; blocked, waiting-suppressed, forwarded
     * and rejected calls all return false.
     */
    boolean showIncomingCallDialog() {
        boolean shown = false;
        ISipCallInfo callInfo = findRingingOrActiveCall();
        if (callInfo == null) {
            // With no such call, an incoming screen still on view is replaced by the new-call
            // screen.
            if (1 == currentFragmentIndex) {
                showNewCallScreen();
            }
            // The ringtone is kept while locating because the locate alert plays through the same
            // player.
            if (ringtonePlayer.isPlaying() && !locating) {
                ringtonePlayer.stop();
            }
        } else {
            // Popups are closed and focus taken before the call is checked, so this happens even
            // for calls filtered out below.
            dismissDialogs();
            requestAudioFocus();
            int callId;
            String localUri;
            String requestUri;
            String callInfoString;
            String forwardUri;
            String remoteUri;
            try {
                callId = callInfo.getCallId();
                localUri = callInfo.getLocalUri();
                requestUri = callInfo.getRequestUri();
                callInfoString = callInfo.getCallInfoString();
                forwardUri = callInfo.getForwardUri();
                remoteUri = callInfo.getRemoteUri();
            } catch (Exception e) {
                Log.d(TAG, "showIncomingCallDialog() get incoming-call ID fail: " + e);
                // If any field cannot be read the method returns false without showing or ending
                // the call.
                return shown;
            }
            // Blocked calls are dropped silently, and with call waiting disabled a call arriving
            // during an active call is not shown either; neither is hung up here.
            if (!isInBlockedList(callInfo) && (!callWaitDisabled || !hasActiveCall())) {
                Log.d(TAG, "showIncomingCallDialog() " + callId + " " + forwardUri);
                // A non-empty forward URI forwards the call instead of showing it, using the
                // active call's domain when one exists.
                if (forwardUri != null && forwardUri.length() > 0) {
                    ISipCallInfo activeCall = findActiveCall();
                    String domain;
                    if (activeCall != null) {
                        try {
                            String activeRemoteUri = activeCall.getRemoteUri();
                            Log.d(TAG, "forward domain: " + activeRemoteUri);
                            // 64 and 62 are the codes of '@' and '>', so "<sip:200@pbx>" yields
                            // "pbx"; a parse failure falls back to the account address.
                            domain = activeRemoteUri.substring(activeRemoteUri.indexOf(64) + 1, activeRemoteUri.indexOf(62));
                        } catch (Exception e) {
                            e.printStackTrace();
                            domain = CallPresenceHelper.getAccountAddress(sipManager);
                        }
                    } else {
                        domain = CallPresenceHelper.getAccountAddress(sipManager);
                    }
                    // Same normalisation as toSipUri but without angle brackets: "300" becomes
                    // "sip:300@pbx" and "300@" becomes "sip:300@pbx".
                    if (!forwardUri.startsWith("sip:")) {
                        forwardUri = "sip:" + forwardUri;
                    }
                    int indexOf = forwardUri.indexOf(64);
                    if (-1 == indexOf) {
                        forwardUri = forwardUri + "@" + domain;
                    } else if (forwardUri.length() - 1 == indexOf) {
                        forwardUri = forwardUri + domain;
                    }
                    sipManager.forward(callId, forwardUri);
                } else {
                    String incomingCallAction = PreferenceManager.getDefaultSharedPreferences(this)
                            .getString("list_incoming_call_action", "ring");
                    if (incomingCallAction != null) {
                        if ("reject".equals(incomingCallAction)) {
                            // 58 is the code of ':', so "<sip:300@pbx>" gives caller "300", which
                            // is compared with each whitelist entry as an exact string.
                            String caller = remoteUri.substring(remoteUri.indexOf(58) + 1, remoteUri.indexOf(64));
                            ArrayList whitelist = getDndWhitelist();
                            boolean reject;
                            // An empty whitelist rejects every caller; a non-empty one rejects
                            // only callers not found in it.
                            if (whitelist.size() > 0) {
                                new StringBuilder();
                                reject = true;
                                for (int i = 0; i < whitelist.size(); i++) {
                                    if (((String) whitelist.get(i)).equals(caller)) {
                                        reject = false;
                                    }
                                }
                            } else {
                                reject = true;
                            }
                            // A rejected call is hung up and false returned before the incoming
                            // screen is shown.
                            if (reject) {
                                sipManager.hangupCall(callId);
                                return shown;
                            }
                        } else if ("accept".equals(incomingCallAction)) {
                            sipManager.answerCall(callId);
                        } else if ("intercom".equals(incomingCallAction) && (requestUri.contains("intercom=true")
                                || localUri.contains("intercom=true") || callInfoString.contains("answer-after"))) {
                            Log.d(TAG, "showIncomingCallDialog() get ReqUri contain intercom=true:" + requestUri);
                            Log.d(TAG, "showIncomingCallDialog() get LocalUri contain intercom=true:" + localUri);
                            Log.d(TAG, "showIncomingCallDialog() get CallInfoString:" + callInfoString);
                            sipManager.answerCall(callId);
                        }
                    }
                    showFragment(1);
                    getIncomingCallFragment().setCall(callInfo);
                    // When the UI was hidden, the new-call screen is told to return to its prior
                    // state after the call.
                    if (uiHidden) {
                        reloadNewCallScreen(true);
                    }
                    shown = true;
                }
            }
        }
        return shown;
    }

    /**
     * Tabs are rebuilt only when the preference differs from the last applied value, which
     * onCreate initialises.
     */
    public void updateBlfFeature() {
        boolean enabled = isBlfFeatureEnabled();
        if (blfFeatureShown != enabled) {
            if (getNewCallFragment() != null) {
                getNewCallFragment().refreshTabs();
            }
            if (getAddCallFragment() != null) {
                getAddCallFragment().refreshTabs();
            }
            blfFeatureShown = enabled;
        }
    }

    public void updateHighlightStripVisibility() {
        BaseCallFragment fragment = getFragment(currentFragmentIndex);
        if (fragment != null) {
            // 0 is View.VISIBLE and 8 is View.GONE, so a fragment without a header frees the
            // strip's space.
            highlightStrip.setVisibility(fragment.isHeaderVisible() ? 0 : 8);
        }
    }

    public ArrayList getBlfBuddies() {
        return blfBuddies;
    }

    /**
     * Chooses the action bar contents from the current screen and call mode; index 3 is the
     * conference screen and 9 the BLF status grid.
     */
    public void updateActionBar() {
        BaseCallFragment fragment = getFragment(currentFragmentIndex);
        if (fragment != null) {
            actionBar.setVisibility(fragment.isVisibleToUser() ? 0 : 8);
            if (3 == currentFragmentIndex) {
                actionBar.setTitle(fragment.getTitleText());
                actionBar.setNavigation(true, fragment.getActionClickListener());
                actionBar.setAccountSelectorVisible(false);
                actionBar.setMenuVisible(true);
            } else if (9 == currentFragmentIndex) {
                actionBar.setTitle(fragment.getTitleText());
                actionBar.setNavigation(true, fragment.getActionClickListener());
                actionBar.setAccountSelectorVisible(false);
                actionBar.setMenuVisible(false);
            } else if (CallTransferMode.DEFAULT == callMode) {
                updateActionBarAccount();
                actionBar.setNavigation(false, null);
                actionBar.setAccountSelectorVisible(true);
                actionBar.setMenuVisible(true);
            } else {
                // In the other modes the menu is visible only for CONFERENCE_ADD_CALL.
                boolean conferenceAddCall = CallTransferMode.CONFERENCE_ADD_CALL == callMode;
                actionBar.setTitle(fragment.getTitleText());
                actionBar.setNavigation(true, fragment.getActionClickListener());
                actionBar.setAccountSelectorVisible(false);
                actionBar.setMenuVisible(conferenceAddCall);
            }
        }
    }

    public void updateActionBarSubtitle() {
        BaseCallFragment fragment = getFragment(currentFragmentIndex);
        if (fragment != null) {
            actionBar.setSubtitle(fragment.getSubtitleText());
        }
    }

    /**
     * Removing the pending run before posting collapses bursts of requests inside 300 ms into one
     * refresh.
     */
    public void scheduleFragmentRefresh() {
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 300L);
    }

    protected void loadContacts() {
        ContactsLoader.load(contactsLoadCallback);
    }

    void returnToNewCall() {
        showFragment(4);
    }

    /**
     * Mode is set before the screen switch so the new-call fragment sees CONTACTS when it is
     * shown; page 2 is the contacts page.
     */
    void showContacts() {
        functionProvider.setCallMode(CallTransferMode.CONTACTS, null);
        showFragment(4);
        getNewCallFragment().setCurrentPage(2);
    }

    void showAddCall() {
        functionProvider.setCallMode(CallTransferMode.ADD_CALL, null);
        showFragment(4);
        getNewCallFragment().setCurrentPage(3);
    }

    void showAddCallScreen() {
        showFragment(5);
        getAddCallFragment().setCurrentPage(1);
    }

    void showAddCallTab() {
        showFragment(5);
        getAddCallFragment().setCurrentPage(1);
    }

    void showBlfList() {
        showFragment(6);
    }

    void showBlfAddContact() {
        showFragment(7);
    }

    /**
     * Maps screen indices 0 to 9 to their fragments; any other index, including -1, logs and
     * returns null.
     */
    BaseCallFragment getFragment(int index) {
        BaseCallFragment fragment;
        switch (index) {
            case 0:
                fragment = getInCallFragment();
                break;
            case 1:
                fragment = getIncomingCallFragment();
                break;
            case 2:
                fragment = getWelcomeFragment();
                break;
            case 3:
                fragment = getConferenceFragment();
                break;
            case 4:
                fragment = getNewCallFragment();
                break;
            case 5:
                fragment = getAddCallFragment();
                break;
            case 6:
                fragment = getBlfListFragment();
                break;
            case 7:
                fragment = getBlfAddContactFragment();
                break;
            case 8:
                fragment = getBlfInfoFragment();
                break;
            case 9:
                fragment = getBlfStatusGridFragment();
                break;
            default:
                {
                    Log.d(TAG, "getFragment() index " + index + " is not supported");
                    fragment = null;
                    break;
                }
        }
        return fragment;
    }

    void showCallLogMenu(CallLogEntry entry) {
        callLogMenuDialog.createMenuDialog(entry);
    }

    void dialNumber(String number) {
        showDialpad();
        getNewCallFragment().setDialedNumber(number);
    }

    /**
     * Refreshes only when asked and a call exists.
     */
    void refreshInCallScreen(boolean refresh) {
        if (sipManager.getCallCount() != 0 && refresh) {
            getInCallFragment().refreshCurrentCall();
        }
    }

    /**
     * Both branches only reset the local highlight, which hides it when immersive mode is off.
     */
    void updateLocateHighlight() {
        if (locating) {
            resetLocateHighlight();
        } else {
            resetLocateHighlight();
        }
    }

    /**
     * Turns on the locate highlight, plays the default ringtone and wakes the screen with the same
     * flags showFragment uses.
     */
    void startLocate() {
        locating = true;
        if (ImmersiveModeUtil.isImmersiveEnabled(this)) {
            actionBar.showLocateHighlight();
            highlightStrip.showLocateHighlight();
        }
        sendBroadcast(new Intent("ubnt.intent.action.HIGHLIGHT_LOCATE_ON"), null);
        ringtonePlayer.setRingtone(Settings.System.DEFAULT_RINGTONE_URI);
        ringtonePlayer.play();
        acquireWakeLock();
        getWindow().addFlags(6815872);
    }

    /**
     * Restores the wake lock and window flags the current screen needs, then shows DND again since
     * showDndHighlight is skipped while locating.
     */
    void stopLocate() {
        locating = false;
        if (ImmersiveModeUtil.isImmersiveEnabled(this)) {
            actionBar.hideLocateHighlight();
            highlightStrip.hideLocateHighlight();
        }
        sendBroadcast(new Intent("ubnt.intent.action.HIGHLIGHT_LOCATE_OFF"), null);
        ringtonePlayer.stop();
        BaseCallFragment fragment = getFragment(currentFragmentIndex);
        // A keep-screen-on screen such as a call keeps the lock; any other screen releases it.
        if (fragment != null && fragment.isKeepScreenOn()) {
            acquireWakeLock();
            getWindow().addFlags(6815872);
        } else {
            releaseWakeLock();
            getWindow().clearFlags(6815872);
        }
        if (isDndEnabled()) {
            showDndHighlight();
        }
    }

    void resetLocateHighlight() {
        if (!ImmersiveModeUtil.isImmersiveEnabled(this)) {
            actionBar.hideLocateHighlight();
            highlightStrip.hideLocateHighlight();
        }
    }

    boolean isBluetoothHeadsetConnected() {
        // Without a Bluetooth adapter the answer is false; otherwise the profile's connection
        // state is compared with a fixed value.
        return bluetoothAdapter != null && 2 == bluetoothAdapter.getProfileConnectionState(1);
    }

    void updateSpeakerphone() {
        updateSpeakerphone(false);
    }

    /**
     * Muted only when a call exists and the in-call screen has a current call id other than -1.
     */
    boolean isCurrentCallMuted() {
        if (sipManager.getCallCount() > 0) {
            int currentCallId = getInCallFragment().getCurrentCallId();
            if (-1 != currentCallId) {
                return sipManager.isMute(currentCallId);
            }
        }
        return false;
    }

    /**
     * Pushes buddy lists for each registered, BLF-enabled profile, then refreshes buddy states and
     * the three BLF views that exist.
     */
    void applyBlfBuddyLists() {
        for (int i = 0; i < sipProfiles.size(); i++) {
            if (isProfileBlfEnabled(i)) {
                applyBlfBuddyList(i);
            }
        }
        updateBlfStates();
        if (getNewCallFragment() != null) {
            getNewCallFragment().onBlfShown();
        }
        if (getBlfStatusGridFragment() != null) {
            getBlfStatusGridFragment().refreshBlfStatus();
        }
        if (getAddCallFragment() != null) {
            getAddCallFragment().onBlfShown();
        }
    }

    /**
     * Each buddy found in the presence table under (subscribe URI, number) gets its pinned value
     * overwritten; buddies not in the table keep their old value.
     */
    void updateBlfStates() {
        Table table = CallPresenceHelper.buildPresenceTable(sipManager);
        for (BlfBuddy blfBuddy : (ArrayList<BlfBuddy>) blfBuddies) {
            if (blfBuddy != null && table.contains(blfBuddy.subscribeUri, blfBuddy.number)) {
                blfBuddy.pinned = (Integer) table.get(blfBuddy.subscribeUri, blfBuddy.number);
            }
        }
    }

    /**
     * The result receiver uses a Handler made on the calling thread, so results arrive on that
     * thread.
     */
    void startRedirectService() {
        Handler resultHandler = new Handler();
        Intent intent = new Intent(this, RedirectService.class);
        intent.putExtra("lookup", new RedirectResultReceiver(this, resultHandler));
        startService(intent);
    }

    void onRedirectFinished() {}

    void showNewCallPage(int page) {
        getNewCallFragment().setCurrentPage(page);
    }

    /**
     * Acts only in BLIND_TRANSFER mode with a transfer call set; the number is resolved against
     * the account address.
     */
    void blindTransfer(String number) {
        if (CallTransferMode.BLIND_TRANSFER == callMode && transferCall != null) {
            String sipUri = toSipUri(number, CallPresenceHelper.getAccountAddress(sipManager));
            // If the id cannot be read, -1 is still passed to the stack.
            int callId = -1;
            try {
                callId = transferCall.getCallId();
            } catch (Exception e) {
                Log.d(TAG, "blindTransfer: " + e);
            }
            sipManager.blindTransfer(callId, sipUri);
            showInCallScreen(sipManager.getCallInfoById(callId));
            // The mode is reset after the transfer, which clears the blind-transfer state.
            functionProvider.setCallMode(CallTransferMode.DEFAULT, null);
        }
    }

    void reloadNewCallScreen(boolean reload) {
        if (getNewCallFragment() != null) {
            getNewCallFragment().setReturnToPriorState(reload);
        }
    }

    /**
     * Called when a call changes: reconciles the mode, audio route and current screen with the
     * call's new state.
     */
    void refreshCallInfo(int callId) throws RemoteException {
        ISipCallInfo callInfo = sipManager.getCallInfoById(callId);
        Log.d(TAG, "refreshCallInfo " + callId + ", state="
                + (callInfo == null ? "null" : (Object) Integer.valueOf(callInfo.getState())));
        checkWelcomeOrIncoming();
        // Null info means the call has ended.
        if (callInfo == null) {
            // Ending the call being transferred cancels the transfer mode.
            if (transferCall != null && transferCall.getCallId() == callId) {
                functionProvider.setCallMode(CallTransferMode.DEFAULT, null);
            }
            updateSpeakerphone();
            // In ADD_CALL mode, an in-call, conference or grid screen is replaced by the new-call
            // screen.
            if (functionProvider.getCallMode() == CallTransferMode.ADD_CALL) {
                if (currentFragmentIndex == 0 || 3 == currentFragmentIndex || 9 == currentFragmentIndex) {
                    showNewCallScreen();
                }
            } else if (sipManager.getCallCount() == 0) {
                abandonAudioFocus();
                functionProvider.setCallMode(CallTransferMode.DEFAULT, null);
                updateActionBar();
                showFragment(returnFragmentIndex);
                // Going back to the new-call screen also ends its return-to-prior-state mode.
                if (4 == returnFragmentIndex && getNewCallFragment() != null) {
                    getNewCallFragment().finishReturnToPriorState();
                }
            } else {
                getInCallFragment().onCallDisconnected(callId);
                showCallScreen();
            }
        } else if (transferCall == null) {
            showCallScreen();
        }
    }

    /**
     * Sets or clears the single window flag bit 0x80000 and writes the attributes back so the
     * change takes effect.
     */
    void setDialogFlag(boolean showWhenLocked) {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        if (showWhenLocked) {
            attributes.flags |= 0x80000;
        } else {
            attributes.flags &= ~0x80000;
        }
        getWindow().setAttributes(attributes);
    }

    /**
     * The count is formatted into the text; the tap intent reopens this activity with
     * SHOW_MISSED_CALL, which handleIntent turns into the missed-calls page.
     */
    Notification buildMissedCallNotification(int missedCount) {
        String title = getString(R.string.notification_title_missed_call);
        String text = String.format(getString(R.string.notification_text_missed_call), Integer.valueOf(missedCount));
        Intent intent = new Intent("ubnt.intent.action.SHOW_MISSED_CALL");
        intent.setClass(getApplicationContext(), MainActivity.class);
        // Request code 0 and flags 0 are used on every build, so each update gets the same
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        Notification notification = new android.support.v4.app.NotificationCompat.Builder(this).setContentTitle(title).setContentText(text)
                .setSmallIcon(android.R.drawable.stat_notify_missed_call).setContentIntent(pendingIntent).build();
        notification.flags |= 1;
        notification.flags |= 0x10;
        notification.defaults |= 4;
        return notification;
    }

    void setDndEnabled(boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("list_incoming_call_action", enabled ? "reject" : "ring").commit();
    }

    /**
     * Id 1 is shared by notify and cancel, so a count of 0 removes the shown notification and a
     * new count replaces it.
     */
    void updateMissedCallNotification(int missedCount) {
        Notification notification = buildMissedCallNotification(missedCount);
        if (missedCount == 0) {
            notificationManager.cancel(1);
        } else {
            notificationManager.notify(1, notification);
        }
    }

    /**
     * Unless forced, an ongoing call keeps its route; otherwise the route and mic level follow
     * Bluetooth, then wired headset, then handset hook, unless audioRouteOverridden is set.
     */
    void updateSpeakerphone(boolean forceRerouteAudioPath) {
        float level = 1.0F;
        boolean muted = isCurrentCallMuted();
        boolean hasBtHeadset = isBluetoothHeadsetConnected();
        Log.d(TAG, "updateSpeakerphone mHandsetOnHook:" + handsetOnHook + " hasBtHeadset " + hasBtHeadset
                + " forceRerouteAudioPath " + forceRerouteAudioPath);
        // onHandsetHookChanged passes true, so a hook change reroutes even during a call.
        if (!forceRerouteAudioPath && sipManager.getCallCount() > 0 && -1 != getInCallFragment().getCurrentCallId()) {
            Log.d(TAG, "updateSpeakerphone already incall, do NOT change audio path! ");
        } else if (!audioRouteOverridden) {
            if (hasBtHeadset) {
                audioManager.setSpeakerphoneOn(false);
                if (!muted) {
                    adjustMicTxLevel(16.0F);
                }
            } else if (headsetPlugged) {
                audioManager.setSpeakerphoneOn(false);
                if (!muted) {
                    adjustMicTxLevel(1.0F);
                }
            } else {
                audioManager.setSpeakerphoneOn(handsetOnHook);
                if (!muted) {
                    adjustMicTxLevel(!handsetOnHook ? 2.0F : level);
                }
            }
        }
    }

    /**
     * Finishing only moves the task to the back, so the activity and its call state stay alive.
     */
    @Override
    public void finish() {
        moveTaskToBack(true);
    }

    /**
     * The result is cached; a null or unknown board leaves boardType at -1, so the property is
     * read again on the next call.
     */
    void detectBoardType() {
        if (-1 == boardType) {
            String board = SystemPropertyReader.getProperty(getApplicationContext(), "ro.product.board");
            if (board != null) {
                if (board.equals("capri")) {
                    boardType = 1;
                } else if (board.startsWith("grizzlies_")) {
                    boardType = 2;
                }
            }
        }
    }

    void updateProfile(int profileIndex) {}

    /**
     * Collects the numbers of buddies subscribed through this profile and sends them as a comma
     * list only when they differ from the profile's current set.
     */
    void applyBlfBuddyList(int profileIndex) {
        String profileSipUri = CallPresenceHelper.formatBuddyUri(sipManager, profileIndex);
        Log.i(TAG, "applyBlfBuddyList with index:" + profileIndex + ", profileSipUri:" + profileSipUri);
        HashSet currentSet = CallPresenceHelper.getBuddyAddresses(sipManager, profileIndex);
        HashSet newSet = new HashSet<>();
        StringBuilder builder = new StringBuilder();
        for (BlfBuddy blfBuddy : (ArrayList<BlfBuddy>) blfBuddies) {
            if (TextUtils.equals(profileSipUri, blfBuddy.subscribeUri)) {
                // Each number is followed by a comma, so 101 and 102 give "101,102,"; a repeated
                // number appears twice in the string but once in the set.
                builder.append(blfBuddy.number + ",");
                newSet.add(blfBuddy.number);
            }
        }
        Log.d(TAG, "Try to modifySipAccount index:" + profileIndex + ", buddyList:" + builder.toString());
        Log.d(TAG, "isBlfBuddySetChanged:" + isBlfBuddySetChanged(currentSet, newSet));
        // An unchanged set sends nothing, so re-applying the same buddies does not modify the
        // account.
        if (isBlfBuddySetChanged(currentSet, newSet)) {
            Bundle bundle = new Bundle();
            bundle.putString("blf_buddy_list", builder.toString());
            postBundleToHandler(profileIndex, bundle);
        }
    }

    boolean isCapriBoard() {
        detectBoardType();
        return boardType == 1;
    }

    public boolean isBlfFeatureEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ui_feature_show_blf", false);
    }

    /**
     * Requires BLF on the profile and the same registration test as hasRegisteredProfile; a null
     * profile or a RemoteException gives false.
     */
    boolean isProfileBlfEnabled(int profileIndex) {
        boolean z1 = true;
        boolean enabled = false;
        try {
            SipProfileInfo profile = sipManager.getProfileInfoAt(profileIndex);
            if (profile != null) {
                boolean registered = 200 == profile.getPort() && profile.getRegistrationState() == 0
                        || profile.getPort() == 0 && profile.getRegistrationState() == 1;
                enabled = !profile.isBlfEnabled() || !registered ? false : z1;
            }
        } catch (RemoteException e) {}
        return enabled;
    }

    public boolean isAutoRecordEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("check_auto_record_calls", false);
    }

    public CallController getFunctionProvider() {
        return functionProvider;
    }

    /**
     * Below API 17 the device always counts as provisioned and nothing is observed.
     */
    @TargetApi(17)
    boolean isDeviceProvisioned() {
        boolean provisioned = true;
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                if (1 != Settings.Global.getInt(getContentResolver(), "device_provisioned")) {
                    provisioned = false;
                }
            } catch (Settings.SettingNotFoundException e) {
                provisioned = false;
            }
            // An observer is registered once while unprovisioned and removed as soon as a check
            // finds the device provisioned.
            if (!provisioned && deviceProvisionedObserver == null) {
                deviceProvisionedObserver = new DeviceProvisionedObserver(this, handler);
                getContentResolver().registerContentObserver(Settings.Global.getUriFor("device_provisioned"), false,
                        deviceProvisionedObserver);
            } else if (provisioned && deviceProvisionedObserver != null) {
                getContentResolver().unregisterContentObserver(deviceProvisionedObserver);
                deviceProvisionedObserver = null;
            }
        }
        return provisioned;
    }

    /**
     * Looks the fragment up in the layout by id, so each call returns whatever the fragment
     * manager holds at that moment.
     */
    InCallScreenFragment getInCallFragment() {
        return (InCallScreenFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_incall_screen);
    }

    NewCallFragment getNewCallFragment() {
        return (NewCallFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_new_call);
    }

    AddCallFragment getAddCallFragment() {
        return (AddCallFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_add_call);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        // The theme must be set before super.onCreate and setContentView to take effect, and it is
        // kept for recreateIfThemeChanged.
        themeName = PreferenceManager.getDefaultSharedPreferences(this).getString("ui_app_display_theme", "dark");
        if (themeName.equals("light")) {
            setTheme(R.style.AppTheme_Light);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        layoutInflater = LayoutInflater.from(this);
        mainLayout = (ViewGroup) findViewById(R.id.layout_main_activity);
        highlightStrip = (HighlightStrip) findViewById(R.id.highlight_strip);
        actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBarController = new ActionBarController(this, functionProvider);
        highlightController = new HighlightController(this, functionProvider);
        callLogInfoDialog = new CallLogInfoDialog(this, functionProvider);
        callLogMenuDialog = new CallLogMenuDialog(this, functionProvider);
        blfInfoController = new BlfInfoController(this, functionProvider);
        clearCallLogDialog = new ClearCallLogDialog(this, functionProvider);
        contactInfoDialog = new ContactInfoDialog(this, functionProvider);
        ringtonePlayer = AudioUtils.create(this);
        blfFeatureShown = isBlfFeatureEnabled();
        locateNotificationBuilder = new Notification.Builder(this)
                .setContentTitle(getString(R.string.notification_title_locate_device))
                .setContentText(getString(R.string.notification_text_locate_device))
                .setSmallIcon(android.R.drawable.ic_menu_call);
        actionBar.setFunctionProvider(functionProvider);
        highlightStrip.setFunctionProvider(functionProvider);
        // The handset receiver reads the UI preferences, so the settings' changes are moved there first.
        migratePreferences();
        registerHandsetReceiver();
        registerInformReceiver();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String discoveryUrls = sp.getString("edit_controller_discovery_urls", "");
        Log.d(TAG, "discoveryUrls loaded :" + discoveryUrls);
        // A non-empty discovery URL is copied into the ace preferences as a backup, the same store
        // processRedirectUrl writes.
        if (!discoveryUrls.equals("")) {
            SharedPreferences.Editor ed = ControllerPreferenceFragment.getAcePreferences(this).edit();
            ed.putString("edit_controller_discovery_urls", discoveryUrls);
            ed.commit();
            Log.d(TAG, "backup acePrefDiscoveryUrls:  "
                    + ControllerPreferenceFragment.getAcePreferences(this).getString("edit_controller_discovery_urls", ""));
        }
        InformService.start(this);
        // The web interface follows its preference at every creation, being started or stopped.
        if (sp.getBoolean("check_enable_web_interface", false)) {
            WebInterfaceService.start(this);
        } else {
            WebInterfaceService.stop(this);
        }
        callWaitDisabled = sp.getBoolean("check_disable_call_wait", false);
        Log.d(TAG, "mCallWaitDisabled :" + callWaitDisabled);
        audioManager = (AudioManager) getSystemService("audio");
        // The speaker starts on, matching handsetOnHook's initial true.
        audioManager.setSpeakerphoneOn(true);
        CallPresenceHelper.loadStrings(this);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // SipManager is created before anything below that dials or reads calls, including
        // handleIntent.
        sipManager = new SipManager(this, sipConnectionListener);
        sipProvisioner = new SipProvisioner(this, functionProvider);
        // The check runs 10 seconds after the SipManager is created.
        handler.postDelayed(dialTimeoutRunnable, 10000L);
        keyguardManager = (KeyguardManager) getSystemService("keyguard");
        registerHeadsetPlugReceiver();
        registerMediaButtonReceiver();
        registerTimeSetReceiver();
        registerDeviceCfgReceiver();
        registerCallWaitReceiver();
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);
        getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
        getContentResolver().registerContentObserver(PresenceContract.PRESENCE_URI, true, presenceObserver);
        // The launch intent is handled after the receivers and observers above are registered.
        handleIntent(getIntent());
        notificationManager = (NotificationManager) getSystemService("notification");
        provisionManager = new ProvisionManager(this, functionProvider);
        sp.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        // The Tr069 service is bound only when its package is installed and its preference,
        // default true, allows it; otherwise the redirect service runs instead.
        if (isAppInstalled("com.alvavia.tr069service")) {
            boolean enableTr069service = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("enable_tr069service", true);
            Log.d(TAG, "onCreate() TR069SERVICE enable = " + enableTr069service);
            if (enableTr069service) {
                bindTr069Service();
            } else {
                startRedirectService();
            }
        } else {
            startRedirectService();
        }
        loadContacts();
        // This runs after handleIntent, so unless the new-call screen is already current, the
        // screen chosen there is replaced by it.
        showNewCallScreen();
        sidetoneController = new SidetoneController();
        RecordLogService.clearLoggingState(getApplicationContext());
        // Registering with the application lets onTrimMemory update uiHidden.
        getApplication().registerComponentCallbacks(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // Unregisters in roughly the reverse of onCreate and onResume; receivers registered only
        // in onResume rely on onPause having removed them.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        unregisterHandsetReceiver();
        unregisterConnectivityReceiver();
        unregisterRestartTr069ServiceReceiver();
        try {
            unregisterRestartTr069ServiceReceiver();
        } catch (Exception e) {
            Log.e(TAG, "unregisterRestartTr069ServiceReceiver error");
        }
        try {
            unregisterStartTr069BootstrapReceiver();
        } catch (Exception e) {
            Log.e(TAG, "unregisterStartTr069BootstrapReceiver error");
        }
        unregisterHeadsetPlugReceiver();
        unregisterMediaButtonReceiver();
        unregisterTimeSetReceiver();
        unregisterDeviceCfgReceiver();
        unregisterInformReceiver();
        unregisterCallWaitReceiver();
        getContentResolver().unregisterContentObserver(contactsObserver);
        getContentResolver().unregisterContentObserver(callLogObserver);
        getContentResolver().unregisterContentObserver(presenceObserver);
        // The SIP listener is removed before disconnecting, so no callback arrives during
        // teardown.
        sipManager.unregisterListener(sipServiceListener);
        sipManager.disconnect();
        try {
            tr069Service.isEnabled();
        } catch (Exception e) {
            Log.e(TAG, "tr069 IPC error");
        }
        // Unbinding and stopping happen only when the bind actually connected, so an unbound
        // connection is never passed to unbindService.
        if (tr069Bound && tr069Connection != null) {
            Intent intent = new Intent();
            intent.setClassName("com.alvavia.tr069service", "com.alvavia.tr069service.Tr069Service");
            unbindService(tr069Connection);
            stopService(intent);
        }
        getApplication().unregisterComponentCallbacks(this);
        super.onDestroy();
    }

    /**
     * A headset hook press answers the ringing or active call, and the key still goes on to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
                {
                    ISipCallInfo callInfo = findRingingOrActiveCall();
                    if (callInfo != null) {
                        try {
                            sipManager.answerCall(callInfo.getCallId());
                        } catch (Exception e) {
                            Log.d(TAG, "Fail to use headset to answer call: " + e);
                        }
                    }
                    break;
                }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back is consumed in kiosk mode and on screens whose tabs are selectable; otherwise the case
     * falls through to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                {
                    if (isKioskMode()) {
                        Log.d(TAG, "KioskMode disable back key pressed");
                        break;
                    }
                    BaseCallFragment fragment = getFragment(currentFragmentIndex);
                    if (fragment != null && fragment.isTabSelectable()) {
                        break;
                    }
                }
            // Reached both by other keys and by the fall-through from the back key.
            default:
                handled = super.onKeyUp(keyCode, event);
                break;
        }
        return handled;
    }

    @Override
    public void onLowMemory() {}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Undoes the receivers registered in onResume and clears the audio route takeover flag while
     * the activity is not in front.
     */
    @Override
    protected void onPause() {
        Log.d(TAG, "onPause()");
        activityResumed = false;
        unregisterProvisionReceiver();
        unregisterSystemUpdateReceiver();
        unregisterHeadsetReceiver();
        unregisterVolumeReceiver();
        unregisterScoReceiver();
        unregisterAppUpdateReceiver();
        // The flag lives in a separate "ext.<package>_preferences" file and is true only between
        // onResume and onPause.
        getSharedPreferences("ext." + getApplicationContext().getPackageName() + "_preferences", 0).edit()
                .putBoolean("audio_route_takeover", false).commit();
        unregisterDockReceiver();
        super.onPause();
    }

    /**
     * Re-applies preferences that may have changed while paused, registers the per-visit receivers
     * and marks the UI as visible.
     */
    @Override
    protected void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
        activityResumed = true;
        checkForUpdates();
        ImmersiveModeUtil.applyImmersiveMode(this);
        // The theme check runs early so a relaunch happens before the other UI updates.
        recreateIfThemeChanged();
        updateDndHighlight();
        updateLocateHighlight();
        updateBlfFeature();
        updateHighlightStripVisibility();
        registerHeadsetReceiver();
        registerProvisionReceiver();
        registerSystemUpdateReceiver();
        registerConnectivityReceiver();
        registerVolumeReceiver();
        registerScoReceiver();
        registerAppUpdateReceiver();
        getSharedPreferences("ext." + getApplicationContext().getPackageName() + "_preferences", 0).edit()
                .putBoolean("audio_route_takeover", true).commit();
        registerDockReceiver();
        registerRestartTr069ServiceReceiver();
        registerStartTr069BootstrapReceiver();
        // Starts the external service with this action after systemUpdateReceiver is registered,
        // so any broadcast sent in reply can be received.
        Intent intent = new Intent("ubnt.intent.action.BROADCAST_IF_SYSTEM_UPDATE_AVAILABLE");
        intent.setClassName("com.alvavia.univox.otacore.apps", "com.alvavia.univox.otacore.apps.OTACoreService");
        startService(intent);
        InformService.restart(this);
        InformService.clearSystemFile(this);
        boolean sidetoneEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean("check_sidetone_enable", true);
        sidetoneController.setSidetone(sidetoneEnabled);
        // Cleared last; onTrimMemory sets it again when the UI goes out of view.
        uiHidden = false;
    }

    @Override
    public void onTrimMemory(int level) {
        // Any level at or above TRIM_MEMORY_UI_HIDDEN marks the UI hidden; lower levels change
        // nothing.
        if (level >= TRIM_MEMORY_UI_HIDDEN) {
            uiHidden = true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            ImmersiveModeUtil.applyImmersiveIfEnabled(this, getWindow());
        }
    }

    BlfListFragment getBlfListFragment() {
        return (BlfListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_blf_list);
    }

    BlfAddContactListFragment getBlfAddContactFragment() {
        return (BlfAddContactListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_blf_add_contact_list);
    }

    BlfInfoFragment getBlfInfoFragment() {
        return (BlfInfoFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_blf_info);
    }

    InCallBlfStatusGridFragment getBlfStatusGridFragment() {
        return (InCallBlfStatusGridFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_incall_blf_status_grid);
    }

    IncomingCallFragment getIncomingCallFragment() {
        return (IncomingCallFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_incoming_call);
    }

    WelcomeFragment getWelcomeFragment() {
        return (WelcomeFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_welcome);
    }

    ConferenceManagerFragment getConferenceFragment() {
        return (ConferenceManagerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_conference_manager);
    }

    /**
     * Releases any held lock first, so repeated calls never stack locks and only one is held at a
     * time.
     */
    @SuppressLint("Wakelock")
    void acquireWakeLock() {
        PowerManager powerManager = (PowerManager) getSystemService("power");
        if (wakeLock != null) {
            wakeLock.release();
        }
        // FULL_WAKE_LOCK | ACQUIRE_CAUSES_WAKEUP | ON_AFTER_RELEASE
        wakeLock = powerManager.newWakeLock(805306394, "WakeLock");
        wakeLock.acquire();
    }

    /**
     * Safe to call with no lock held; the field is nulled so a second release does nothing.
     */
    void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    void registerHeadsetReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.HEADSET_PLUG");
        registerReceiver(headsetReceiver, filter);
    }

    void unregisterHeadsetReceiver() {
        unregisterReceiver(headsetReceiver);
    }
}
