/*
 * Tests provisioning end to end: each test launches the app as the launcher does, with the
 * Maintenance settings pointing at a file server over the temporary folder, and checks what the
 * app applied. startServer runs before each test, and stopServer stops the servers and destroys
 * the services started during it. Between those, runUntil steps the main looper, the activities
 * the app starts and the services it asks for, until the test's condition holds. The provisioning
 * file's name comes from the eth0 address, and write places files under the folder that the server
 * serves.
 */
package com.alvavia.unifi.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.RemoteException;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;

import com.alvavia.controller.ControllerApiStandIn;
import com.alvavia.controller.RedirectServerStandIn;
import com.alvavia.sipservice.SipServiceStandIn;
import com.alvavia.stubs.FileServerStandIn;
import com.alvavia.tr069.ipc.ParameterNames;
import com.alvavia.unifi.phone.fragment.AboutPreferenceFragment;
import com.alvavia.unifi.phone.fragment.ControllerPreferenceFragment;
import com.alvavia.unifi.phone.fragment.MaintenancePreferenceFragment;
import com.alvavia.unifi.phone.fragment.MaintenancePrefs;
import com.alvavia.unifi.util.NetInterfaceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Provisioning from the Maintenance settings' server, as it runs from the start. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProvisioningTest {

    /**
     * Each test gets a fresh folder, so files written in one test are never served in the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    final Application app = RuntimeEnvironment.getApplication();
    FileServerStandIn server;
    SipServiceStandIn sip;
    /**
     * Filled by PhoneHost.runStartedServices during runUntil, so that stopServer can destroy each
     * service after the test.
     */
    final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    RedirectServerStandIn redirect;
    /**
     * Colons are dropped and letters upper-cased: an address "0a:1b" gives "/uvp0A1B.xml". The
     * leading slash makes it the request path for server.gets, while write still resolves it
     * inside the folder.
     */
    final String file = "/uvp" + NetInterfaceUtil.getInterfaceAddress("eth0").replace(":", "").toUpperCase(Locale.US) + ".xml";

    @Before
    public void startServer() throws Exception {
        // Started before the app so that its URL can be saved, and the app reads the saved URL
        // when it starts.
        server = new FileServerStandIn(folder.getRoot());
        MaintenancePrefs prefs = new MaintenancePrefs(app);
        prefs.setProvisionServerUrl(server.url());
        // Without save the URL stays in the object and the app never sees it.
        prefs.save(app);
    }

    @After
    public void stopServer() {
        server.stop();
        // Destroys every service runUntil started, so none of them keeps running into the next
        // test.
        running.values().forEach(ServiceController::destroy);
        if (redirect != null) {
            redirect.stop();
        }
        // The redirect test sets these JVM-wide properties, and clearing them keeps later tests
        // from inheriting its trust store.
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
    }

    void write(String name, String text) throws Exception {
        // Overwrites any earlier file of the same name.
        Files.write(new File(folder.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The app started as the launcher does. */
    ActivityController<MainActivity> start() throws Exception {
        // Keeps the SIP service object that the conditions and assertions query.
        sip = PhoneHost.install(app, false);
        return PhoneHost.launch();
    }

    /**
     * Plays Android's part until the condition holds (at most 20 s): runs the main looper, the
     * activities and services the app starts (PhoneHost).
     */
    void runUntil(BooleanSupplier condition) throws Exception {
        // The condition is checked before each round, and there are at most 200 rounds of 100 ms
        // of looper time. The real sleep gives the app's background threads time to work between
        // rounds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started;
            // Drains every activity start the app requested, so chained starts in one round are
            // all run.
            while ((started = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
                PhoneHost.startActivity(app, started);
            }
            PhoneHost.runStartedServices(app, sip, running);
            Thread.sleep(100);
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    /** The username of the SIP stand-in's first account (its getServer). */
    String firstUsername() {
        try {
            return sip.getProfileInfo(0).getServer();
        } catch (RemoteException e) {
            // Rethrown unchecked so that this can be called inside a BooleanSupplier lambda, which
            // cannot throw RemoteException.
            throw new AssertionError(e);
        }
    }

    boolean sent(String action) {
        // lastBroadcast gives null when no broadcast with this action has been sent.
        return PhoneHost.lastBroadcast(app, action) != null;
    }

    @Test
    public void oneRoundDownloadsTheFileOnceAndAppliesAccountsSettingsAndContacts() throws Exception {
        // The contacts URL in the file points back at the same server, so both downloads can be
        // counted there.
        write(file, "<provision version=\"1\"><U00018>1</U00018><U00023>" + server.url() + "/contacts.vcf</U00023><U00027>Europe/Berlin</U00027>"
                + "<U10002>pbx.example</U10002><U10005>201</U10005><U10008>Front desk</U10008></provision>");
        write("contacts.vcf", "BEGIN:VCARD\nVERSION:3.0\nFN:Ann\nTEL:555\nEND:VCARD\n");
        // The contacts page is taken before running, so its texts can be read once the vCard has
        // been applied.
        View contacts = PhoneHost.contactsPage(start().get());
        // The full-screen flag lands in the UI preferences, where the app reads it.
        runUntil(() -> sip.getTotal() == 1 && sent("ubnt.intent.action.provision.SETTING_TIMEZONE")
                && PhoneHost.texts(contacts).contains("Ann")
                && ControllerPreferenceFragment.getUiPreferences(app).getBoolean("ui_app_display_fullscreen", false));

        assertEquals("201", sip.getProfileInfo(0).getServer()); // the stand-in's username
        // A further 10 s of looper time and 500 ms of real time give a repeated download the
        // chance to happen before the counts are asserted as exactly one.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(500);
        assertEquals(1, server.gets(file));
        assertEquals(1, server.gets("/contacts.vcf"));
    }

    @Test
    public void anFtpServerWithTheMaintenanceLoginProvisionsTheAccount() throws Exception {
        FakeFtpServer ftp = new FakeFtpServer();
        // Port 0 lets the server take any free port, and the URL is built from the port it
        // actually got.
        ftp.setServerControlPort(0);
        ftp.addUserAccount(new UserAccount("prov", "secret", "/"));
        UnixFakeFileSystem files = new UnixFakeFileSystem();
        files.add(new DirectoryEntry("/"));
        // Served at the same path as the HTTP case, under the account's "/" home.
        files.add(new FileEntry(file, "<provision version=\"1\"><U10002>pbx.example</U10002><U10005>202</U10005></provision>"));
        ftp.setFileSystem(files);
        ftp.start();
        try {
            MaintenancePrefs prefs = new MaintenancePrefs(app);
            prefs.setProvisionServerUrl("ftp://127.0.0.1:" + ftp.getServerControlPort());
            prefs.setProvisionServerUsername("prov");
            prefs.setProvisionServerPassword("secret");
            prefs.save(app);
            start();
            runUntil(() -> sip.getTotal() == 1);
            assertEquals("202", firstUsername());
        } finally {
            ftp.stop();
        }
    }

    /** About > Redirect to provider, the redirect server holding this reply for the phone. */
    void redirectToProvider(ActivityController<MainActivity> main, String type, String url) throws Exception {
        // The redirect server will answer this phone's identity with the given certificate type,
        // redirect URL and login name.
        redirect.answer(PhoneHost.identity(), new JSONObject().put("certificate_type", type).put("redirect_url", url)
                .put("server_login_name", "acs-user"));
        // Main is paused while Settings is in front and resumed once the click is done, matching
        // the order of a real visit.
        main.pause();
        Intent about = new Intent(app, SettingsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, AboutPreferenceFragment.class.getName());
        // setup creates, starts and resumes Settings, and the single fragment is About because of
        // EXTRA_SHOW_FRAGMENT.
        PreferenceFragment fragment = (PreferenceFragment) Robolectric.buildActivity(SettingsActivity.class, about)
                .setup().get().getFragmentManager().getFragments().get(0);
        fragment.findPreference("check_redirect_update").performClick(fragment.getPreferenceScreen());
        main.resume();
        // The redirect goes with the next inform: with no controller answering, 30 s on.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    }

    @Test
    public void maintenanceLeftUnchangedAfterProvisioningKeepsTheAppRunning() throws Exception {
        write(file, "<provision version=\"1\"><U00023>" + server.url() + "/contacts.vcf</U00023></provision>");
        start();
        // The contact server URL is saved only once the provisioning file has been applied.
        runUntil(() -> !new MaintenancePrefs(app).getContactServerUrl().isEmpty());

        Intent maintenance = new Intent().putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, MaintenancePreferenceFragment.class.getName());
        // Opens Maintenance and leaves it without changing anything.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, maintenance).setup();
        PreferenceFragment fragment = (PreferenceFragment) settings.get().getFragmentManager().getFragments().get(0);
        // The fragment shows the provisioned value, so leaving it untouched must keep that value.
        assertEquals(server.url() + "/contacts.vcf", ((EditTextPreference) fragment.findPreference("maintenance_contact_server_path")).getText());
        // A change would end the process here (System.exit in onDestroy), and the test run with it.
        settings.pause().stop().destroy();
        // The saved value survives the settings activity's destroy.
        assertEquals(server.url() + "/contacts.vcf", new MaintenancePrefs(app).getContactServerUrl());
    }

    @Test
    public void redirectToProviderFollowsTheRedirectServersReply() throws Exception {
        // Shared prefix of the parameter names in the SetParameterValues body.
        String line = "<ParameterValueStruct><Name>InternetGatewayDevice.Services.VoiceService.1.VoiceProfile.1.";
        folder.newFolder("itsp");
        // The file goes under itsp/ with the phone's file name, where the redirectXML reply's URL
        // plus that name finds it.
        write("itsp" + file, "<soap:Envelope xmlns:soap=\"urn:s\" xmlns:cwmp=\"urn:c\"><soap:Body><cwmp:SetParameterValues>"
                + line + "SIP.RegistrarServer</Name><Value>itsp.example</Value></ParameterValueStruct>"
                + line + "Line.1.SIP.URI</Name><Value>sip:301@itsp.example</Value></ParameterValueStruct>"
                + "</cwmp:SetParameterValues></soap:Body></soap:Envelope>");
        // Assigned to the field so that stopServer stops it.
        redirect = new RedirectServerStandIn();
        // The phone trusts the redirect server's certificate.
        System.setProperty("javax.net.ssl.trustStore", ControllerApiStandIn.KEY_STORE.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", ControllerApiStandIn.STORE_PASSWORD);
        ActivityController<MainActivity> main = start();
        // The start's own lookup finds no reply: provisioning starts over, in state 0.
        runUntil(() -> main.get().provisionState == 0);

        // redirectXML leads the app to fetch the itsp file, whose URI user becomes the account's
        // username.
        redirectToProvider(main, "redirectXML", server.url() + "/itsp");
        runUntil(() -> sip.getTotal() == 1);
        assertEquals("301", sip.getProfileInfo(0).getServer()); // the stand-in's username

        // Port 9 on loopback has no controller, and only the saved discovery URL is checked.
        redirectToProvider(main, "redirectController", "http://127.0.0.1:9");
        runUntil(() -> "http://127.0.0.1:9/inform".equals(PreferenceManager.getDefaultSharedPreferences(app)
                .getString("edit_controller_discovery_urls", null)));

        // The ACS URL and the reply's login name are expected under parameter names 111 and 115.
        redirectToProvider(main, "TR069", "http://127.0.0.1:9/acs");
        runUntil(() -> sip.isActive());
        assertEquals("http://127.0.0.1:9/acs", main.get().tr069Service.getValueByKey(ParameterNames.getParameterName(111)));
        assertEquals("acs-user", main.get().tr069Service.getValueByKey(ParameterNames.getParameterName(115)));

        // The ACS sets line 1 of a voice profile, locates the phone and asks it for a new session.
        String profile = "Device.VoiceService.1.VoiceProfile.1.";
        PhoneHost.tr069Service.setParameterValues(Map.of(profile + "SIP.RegistrarServer", "acs.example",
                profile + "Line.1.SIP.URI", "sip:501@acs.example", profile + "Line.1.Enable", "Enabled"));
        runUntil(() -> sip.getTotal() == 1 && "501".equals(firstUsername()));
        PhoneHost.tr069Service.locate();
        runUntil(() -> main.get().locating);
        // Clearing the broadcasts means sent() sees only broadcasts made after the connection
        // request, not any earlier adoption broadcast.
        Shadows.shadowOf(app).clearBroadcastIntents();
        PhoneHost.tr069Service.connectionRequest();
        runUntil(() -> sent("ubnt.intent.action.CWMP_ADOPTION"));
    }

    @Test
    public void tr069VoiceProfileValuesBecomeAnAccountWhenItspIsOn() throws Exception {
        MainActivity activity = start().get();
        // ITSP is switched on before the values are set, since the account is expected to be made
        // from them.
        sip.setEnabled(true);
        String profile = "Device.VoiceService.1.VoiceProfile.1.";
        activity.tr069Service.setStringByKey(profile + "SIP.RegistrarServer", "itsp.example");
        activity.tr069Service.setStringByKey(profile + "SIP.RegistrarServerPort", "5060");
        activity.tr069Service.setStringByKey(profile + "Line.1.SIP.AuthUserName", "401");
        activity.tr069Service.setStringByKey(profile + "Line.1.Enable", "Enabled");
        // Saves the values so that the app acts on them.
        activity.tr069Service.save();
        runUntil(() -> sip.getTotal() == 1);

        assertEquals("401", sip.getProfileInfo(0).getUsername()); // the stand-in's authname
        assertEquals("itsp.example:5060", sip.getProfileInfo(0).getDisplayName()); // the stand-in's server
    }
}
