/*
 * Runs InformService against ControllerStandIn by driving Android by hand. Before each test the
 * SIP service and controller are installed and the service is started. runUntil then alternates
 * main-looper time with PhoneHost.runStartedServices, keeping started services in running and
 * gathering the other intents in others. Tests queue controller replies with send, then check what
 * reached the SIP service, contacts, settings, started activities, broadcasts and uploads. After
 * each test every running service is destroyed and the controller stopped.
 */
package com.alvavia.unifi.provision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.View;

import com.alvavia.controller.ControllerStandIn;
import com.alvavia.sipservice.SipServiceStandIn;
import com.alvavia.unifi.contacts.RawContact;
import com.alvavia.unifi.phone.MainActivity;
import com.alvavia.unifi.phone.PhoneHost;
import com.alvavia.unifi.phone.SettingsActivity;
import com.alvavia.unifi.phone.fragment.ControllerPreferenceFragment;
import com.alvavia.unifi.util.NetInterfaceUtil;
import com.alvavia.unifi.util.RecordLogService;
import com.alvavia.uvp.R;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** InformService as Android starts it, informing the controller stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InformServiceTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Services started so far, keyed by class name as the InformService lookup shows; all are
     * destroyed after each test.
     */
    final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    /**
     * The intents runStartedServices returns, gathered across rounds; the reset check reads the
     * first of them.
     */
    final List<Intent> others = new ArrayList<>();
    SipServiceStandIn sip;
    ControllerStandIn controller;

    @Before
    public void start() throws Exception {
        sip = PhoneHost.install(app, false);
        controller = PhoneHost.controller(app);
        InformService.start(app);
    }

    @After
    public void stop() {
        running.values().forEach(ServiceController::destroy);
        controller.stop();
    }

    /** Plays Android (main looper, service starts) until done, up to 20 s. */
    void runUntil(Callable<Boolean> done) throws Exception {
        // 400 rounds each sleeping 50 ms give the 20 s of real time, while the looper advances 100
        // ms per round. The assertion after the loop fails the test if the condition still does
        // not hold.
        for (int i = 0; i < 400 && !done.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            others.addAll(PhoneHost.runStartedServices(app, sip, running));
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    @Test
    public void informCarriesTheDeviceAndInit2ConfiguresSshDiscovery() throws Exception {
        // Adding an account straight to the SIP service makes getTotal 1 with no controller reply
        // needed.
        sip.handleCommand(new Intent().putExtra("command", "add_sip_account").putExtra("server", "pbx.example"));
        runUntil(() -> controller.informs.size() == 1);
        JSONObject inform = controller.informs.get(0);
        // The running InformService is taken from the map to read provisionController. Its
        // deviceId and deviceName must equal the inform's model and sys_version.
        SshDiscovery ssh = ((InformService) running.get(InformService.class.getName()).get()).provisionController;
        // The inform carries getFingerprint2 as its fingerprint and the eth0 interface address as
        // its mac.
        assertEquals(InformService.getFingerprint2(), inform.getString("fingerprint"));
        assertEquals(NetInterfaceUtil.getInterfaceAddress("eth0"), inform.getString("mac"));
        assertEquals(inform.getString("model"), ssh.deviceId);
        assertEquals(inform.getString("sys_version"), ssh.deviceName);
        assertEquals(1, sip.getTotal());
    }

    @Test
    public void informReplyConfiguresSipAccountAndContacts() throws Exception {
        // MainActivity is launched before the reply, so the wait below shows the Contacts page
        // picking up the sync live.
        View contacts = PhoneHost.contactsPage(PhoneHost.launch().get());
        JSONObject cfg = new JSONObject()
                .put("sip_cfg", new JSONObject().put("sip_server", "pbx.example").put("sip_username", "201"))
                .put("contacts", new JSONArray().put(new JSONObject().put("username", "301").put("displayname", "Alice")));
        // sip_cfg and the contacts array travel together as one string in system_cfg, under
        // cfgversion 5.
        controller.send(new JSONObject().put("cfgversion", "5").put("system_cfg", cfg.toString()));

        // The Contacts page follows the sync's writes without a resume.
        runUntil(() -> sip.getTotal() == 1 && PhoneHost.texts(contacts).contains("Alice"));
        // The first inform goes out with cfgversion 0, before the reply is applied. The checks
        // after it read the profile and the default exactly as SipServiceStandIn reports them.
        assertEquals("0", controller.informs.get(0).getString("cfgversion"));
        assertEquals("201", sip.getProfileInfo(0).getServer());
        assertEquals(200, sip.getProfileInfo(0).getPort());
        assertEquals("5", sip.getDefault());
        assertEquals("Alice", RawContact.findBySourceId(app.getContentResolver(), "301").displayName);
    }

    @Test
    public void adoptedPhoneShowsAsManagedInControllerSettings() throws Exception {
        controller.send(new JSONObject().put("authkey", "0fabf4db4fc9e28984e52b5d08b5f9df").put("interval", 1));
        // The authkey reply with interval 1 leads to a second inform, which is awaited before
        // Settings opens.
        runUntil(() -> controller.informs.size() == 2);

        Intent intent = new Intent(app, SettingsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, ControllerPreferenceFragment.class.getName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The only fragment shown is the one named in the intent, and inform_status is read from
        // it.
        Preference status = ((PreferenceFragment) settings.getFragmentManager().getFragments().get(0))
                .findPreference("inform_status");
        // The title is polled until it matches the managed text, because the status can reach the
        // preference only after further looper work.
        runUntil(() -> app.getString(R.string.settings_title_inform_managed).equals(String.valueOf(status.getTitle())));
    }

    @Test
    public void locateTurnsOnAndOffOnTheMainScreen() throws Exception {
        ActivityController<MainActivity> main = PhoneHost.launch();
        // Two replies are queued, locate and then unlocate. Each leads to one further inform, so
        // three informs are expected in all.
        controller.send(new JSONObject().put("cmd", "locate").put("interval", 1));
        controller.send(new JSONObject().put("cmd", "unlocate").put("interval", 1));

        List<String> highlights = new ArrayList<>();
        runUntil(() -> {
            // Each activity the app starts is handed to the launched MainActivity through
            // newIntent.
            for (Intent intent; (intent = Shadows.shadowOf(app).getNextStartedActivity()) != null; ) {
                main.newIntent(intent);
            }
            // Broadcasts are rescanned every round, and each HIGHLIGHT_LOCATE action is kept once,
            // in the order first seen.
            for (Intent intent : Shadows.shadowOf(app).getBroadcastIntents()) {
                if (intent.getAction().startsWith("ubnt.intent.action.HIGHLIGHT_LOCATE") && !highlights.contains(intent.getAction())) {
                    highlights.add(intent.getAction());
                }
            }
            return controller.informs.size() == 3 && highlights.size() == 2;
        });
        assertEquals("[ubnt.intent.action.HIGHLIGHT_LOCATE_ON, ubnt.intent.action.HIGHLIGHT_LOCATE_OFF]", highlights.toString());
        // Inform 1 follows locate and reports locating true; inform 2 follows unlocate and reports
        // false.
        assertTrue(controller.informs.get(1).getBoolean("locating"));
        assertFalse(controller.informs.get(2).getBoolean("locating"));
    }

    @Test
    public void recordedLogReachesTheControllerZipped() throws Exception {
        RecordLogService.startLogging(app); // About > Record logs
        // The controller stops the recording, then asks for the logs.
        JSONObject log = new JSONObject().put("reg_host", controller.address()).put("site", "default")
                .put("cookie", "unifises=1").put("device_id", "d1").put("interval", 1);
        // log_stop is sent on a copy, so setting cmd to log_upload on log afterwards leaves the
        // first reply untouched.
        controller.send(new JSONObject(log.toString()).put("cmd", "log_stop"));
        controller.send(log.put("cmd", "log_upload"));

        // The upload path is built from site default and device_id d1.
        runUntil(() -> controller.uploads.containsKey("/upload/s/default/device/d1"));
        byte[] body = controller.uploads.get("/upload/s/default/device/d1");
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body,
                new String(body, StandardCharsets.ISO_8859_1).indexOf("PK\3\4"), body.length));
        assertTrue(zip.getNextEntry().getName().endsWith(".log"));
        assertTrue(new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains("logcat -v time -f "));
    }

    @Test
    public void rebootResetAndUnregisterReachTheirTargets() throws Exception {
        JSONObject cfg = new JSONObject().put("sip_cfg", new JSONObject().put("sip_server", "pbx.example"));
        // The reboot reply carries an account, so getTotal reaches 1 first. Reset and unregister
        // follow, and the second wait needs three informs and the account gone.
        controller.send(new JSONObject().put("cmd", "reboot").put("system_cfg", cfg.toString()).put("interval", 1));
        controller.send(new JSONObject().put("cmd", "reset").put("interval", 1));
        controller.send(new JSONObject().put("cmd", "unregister"));

        runUntil(() -> sip.getTotal() == 1);
        runUntil(() -> controller.informs.size() == 3 && sip.getTotal() == 0);
        // The reboot shows up as a started activity, while master clear arrives among the intents
        // runStartedServices returned.
        assertEquals("ubnt.intent.action.REBOOT", Shadows.shadowOf(app).getNextStartedActivity().getAction());
        assertEquals("ubnt.intent.action.MASTER_CLEAR", others.get(0).getAction());
        // The controller discovery URLs in the default preferences file must end up empty, not
        // absent.
        assertEquals("", app.getSharedPreferences(app.getPackageName() + "_preferences", 0)
                .getString("edit_controller_discovery_urls", null));
    }
}
