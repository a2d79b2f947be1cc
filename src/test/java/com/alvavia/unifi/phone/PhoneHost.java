package com.alvavia.unifi.phone;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.View;

import com.alvavia.controller.ControllerStandIn;
import com.alvavia.sipservice.SipServiceStandIn;
import com.alvavia.stubs.SystemContactsProvider;
import com.alvavia.stubs.VCardImporterStandIn;
import com.alvavia.tr069service.Tr069ServiceStandIn;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Plays the phone's part for the app under Robolectric: the SIP and TR-069 apps' services, the
 * system Contacts and CallLog providers and the Contacts app's vCard importer, and a provisioned
 * device with its identity cache and mounted storage.
 */
public final class PhoneHost {

    /** The device's EEPROM copy, which InformService and RedirectService read. */
    static final File IDCACHE = new File("/data/uni/idcache");

    private PhoneHost() {
    }

    /** The device's identity cache: written (a few made-up bytes) where this machine lacks it. */
    public static byte[] identity() throws IOException {
        // Written only when absent: a file already there is read as it is, and one written here
        // stays for later runs.
        if (!IDCACHE.exists()) {
            IDCACHE.getParentFile().mkdirs();
            Files.write(IDCACHE.toPath(), "UVP idcache 0027220102030405".getBytes(StandardCharsets.US_ASCII));
        }
        // These bytes are what a redirect server reply is keyed to in the provisioning tests.
        return Files.readAllBytes(IDCACHE.toPath());
    }

    /** The TR-069 client app's service that install wired in, through which a test plays the ACS. */
    static Tr069ServiceStandIn tr069Service;

    /** Wires the stand-ins in; with an account, the SIP stand-in's first account registers. */
    public static SipServiceStandIn install(Application app, boolean withAccount) throws IOException, RemoteException {
        // The identity file must be in place before the app starts.
        identity();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SipServiceStandIn sip = new SipServiceStandIn(app);
        // Without an account the SIP service starts empty, and MainActivity shows its welcome
        // screen.
        if (withAccount) {
            sip.handleCommand(new Intent().putExtra("command", "add_sip_account")
                    .putExtra("server", "pbx.example").putExtra("username", "101")
                    .putExtra("display_name", "Reception").putExtra("display_extension", "101"));
        }
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        // Per intent: the one-binder default would hand both of the app's bindings the last binder set.
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(SipServiceStandIn.COMPONENT), SipServiceStandIn.COMPONENT, sip);
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(Tr069ServiceStandIn.COMPONENT),
                Tr069ServiceStandIn.COMPONENT, tr069Service = new Tr069ServiceStandIn());
        // A package of the TR-069 app's name, so package-manager lookups for it succeed.
        PackageInfo tr069 = new PackageInfo();
        tr069.packageName = Tr069ServiceStandIn.PACKAGE;
        Shadows.shadowOf(app.getPackageManager()).installPackage(tr069);

        installContacts();

        // Marks the device as set up, as a provisioned phone reports.
        Settings.Global.putInt(app.getContentResolver(), "device_provisioned", 1);
        return sip;
    }

    /** The system Contacts and CallLog providers: the stand-in, under both authorities. */
    public static void installContacts() {
        ProviderInfo contacts = new ProviderInfo();
        // Authorities are separated by ';', so one provider instance serves both contacts and
        // call_log URIs.
        contacts.authority = "com.android.contacts;call_log";
        Robolectric.buildContentProvider(SystemContactsProvider.class).create(contacts);
    }

    /** MainActivity, started as the launcher starts it. */
    public static ActivityController<MainActivity> launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    /** Starts the controller stand-in and points the app's inform URL setting at it. */
    public static ControllerStandIn controller(Application app) throws IOException {
        ControllerStandIn controller = new ControllerStandIn();
        // <package>_preferences is the file behind the default shared preferences; commit writes
        // it before returning, ahead of the app's read.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putString("edit_controller_inform_url_1", controller.informUrl()).commit();
        return controller;
    }

    /** Android's part in an activity the app started: the Contacts app's importer gets its intent. */
    public static void startActivity(Application app, Intent intent) throws IOException {
        // Any other activity is dropped; only the importer does work here.
        if (VCardImporterStandIn.COMPONENT.equals(intent.getComponent())) {
            VCardImporterStandIn.importVCards(app, intent);
        }
    }

    /** Shows MainActivity's Contacts page, as its Contacts tab does, and gives the page's view. */
    public static View contactsPage(MainActivity activity) {
        activity.showContacts();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The new-call screen's current child page, Contacts after showContacts.
        return activity.getNewCallFragment().getCurrentFragment().getView();
    }

    /** The texts shown in a view and the views in it. */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        Start.collectTexts(view, texts);
        return texts.toString();
    }

    /** The last broadcast the app sent with this action, or null. */
    public static Intent lastBroadcast(Application app, String action) {
        Intent last = null;
        for (Intent intent : Shadows.shadowOf(app).getBroadcastIntents()) {
            // Broadcasts are scanned oldest first, so the last match wins; null when none matched.
            last = action.equals(intent.getAction()) ? intent : last;
        }
        return last;
    }

    /**
     * Android's part in the services the app started so far: the app's own are created once (kept in
     * running by class name) and get each intent, the SIP app's reach its stand-in. Returns the others.
     */
    public static List<Intent> runStartedServices(Application app, SipServiceStandIn sip,
            Map<String, ServiceController<? extends Service>> running) throws Exception {
        List<Intent> others = new ArrayList<>();
        // Drains the queue, taking in services started while earlier ones were handled.
        for (Intent intent; (intent = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            ComponentName component = intent.getComponent();
            if (SipServiceStandIn.COMPONENT.equals(component)) {
                sip.handleCommand(intent);
            } else if (component != null && component.getPackageName().equals(app.getPackageName())) {
                ServiceController<? extends Service> service = running.get(component.getClassName());
                // Built and created once per class and kept across calls, as Android keeps a
                // started service; the caller destroys them.
                if (service == null) {
                    service = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent).create();
                    running.put(component.getClassName(), service);
                }
                service.withIntent(intent).startCommand(0, 0);
            } else {
                others.add(intent);
            }
        }
        return others;
    }
}
