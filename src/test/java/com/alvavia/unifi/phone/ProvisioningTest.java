package com.alvavia.unifi.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.alvavia.sipservice.SipServiceStandIn;
import com.alvavia.stubs.FileServerStandIn;
import com.alvavia.tr069.ipc.ParameterNames;
import com.alvavia.unifi.phone.fragment.MaintenancePreferenceFragment;
import com.alvavia.unifi.phone.fragment.MaintenancePrefs;
import com.alvavia.unifi.provision.RedirectService;
import com.alvavia.unifi.util.NetInterfaceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** Provisioning from the Maintenance settings' server, as it runs from the start. */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    final Application app = RuntimeEnvironment.getApplication();
    FileServerStandIn server;
    SipServiceStandIn sip;
    final List<String> activities = new ArrayList<>();
    final List<Intent> services = new ArrayList<>();
    /** The redirect lookup's receiver, when the test answers in the redirect server's place. */
    ResultReceiver lookup;
    boolean answerLookup;
    final String file = "/uvp" + NetInterfaceUtil.getInterfaceAddress("eth0").replace(":", "").toUpperCase(Locale.US) + ".xml";

    @Before
    public void startServer() throws Exception {
        server = new FileServerStandIn(folder.getRoot());
        MaintenancePrefs prefs = new MaintenancePrefs(app);
        prefs.setProvisionServerUrl(server.url());
        prefs.save(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    void write(String name, String text) throws Exception {
        Files.write(new File(folder.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The app started as the launcher does. */
    MainActivity start() throws Exception {
        sip = PhoneHost.install(app, false);
        return PhoneHost.launch().get();
    }

    /**
     * Plays Android's part until the condition holds (at most 20 s): runs the main looper and the
     * services the app starts, the redirect lookup in its own and the SIP app's in the stand-in.
     * Other started services are kept.
     */
    void runUntil(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started;
            while ((started = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
                activities.add(started.getComponent() == null ? started.getAction() : started.getComponent().getClassName());
            }
            while ((started = Shadows.shadowOf(app).getNextStartedService()) != null) {
                if (SipServiceStandIn.COMPONENT.equals(started.getComponent())) {
                    sip.handleCommand(started);
                } else if (!RedirectService.class.getName().equals(started.getComponent().getClassName())) {
                    services.add(started);
                } else if (answerLookup) {
                    lookup = started.getParcelableExtra("lookup");
                } else {
                    Robolectric.buildService(RedirectService.class, started).create().startCommand(0, 1);
                }
            }
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    boolean sent(String action) {
        return PhoneHost.lastBroadcast(app, action) != null;
    }

    @Test
    public void oneRoundDownloadsTheFileOnceAndAppliesAccountsSettingsAndContacts() throws Exception {
        write(file, "<provision version=\"1\"><U00023>" + server.url() + "/contacts.vcf</U00023><U00027>Europe/Berlin</U00027>"
                + "<U10002>pbx.example</U10002><U10005>201</U10005><U10008>Front desk</U10008></provision>");
        write("contacts.vcf", "BEGIN:VCARD\nVERSION:3.0\nFN:Ann\nTEL:555\nEND:VCARD\n");
        start();
        runUntil(() -> sip.getTotal() == 1 && sent("ubnt.intent.action.provision.SETTING_TIMEZONE")
                && activities.contains("com.android.contacts.common.vcard.ImportVCardActivity"));

        assertEquals("201", sip.getProfileInfo(0).getServer()); // the stand-in's username
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(500);
        assertEquals(1, server.gets(file));
        assertEquals(1, server.gets("/contacts.vcf"));
    }

    @Test
    public void maintenanceLeftUnchangedAfterProvisioningKeepsTheAppRunning() throws Exception {
        write(file, "<provision version=\"1\"><U00023>" + server.url() + "/contacts.vcf</U00023></provision>");
        start();
        runUntil(() -> !new MaintenancePrefs(app).getContactServerUrl().isEmpty());

        Intent maintenance = new Intent().putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, MaintenancePreferenceFragment.class.getName());
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, maintenance).setup();
        PreferenceFragment fragment = (PreferenceFragment) settings.get().getFragmentManager().getFragments().get(0);
        assertEquals(server.url() + "/contacts.vcf", ((EditTextPreference) fragment.findPreference("maintenance_contact_server_path")).getText());
        // A change would end the process here (System.exit in onDestroy), and the test run with it.
        settings.pause().stop().destroy();
        assertEquals(server.url() + "/contacts.vcf", new MaintenancePrefs(app).getContactServerUrl());
    }

    Bundle redirect(String type, String url) {
        Bundle reply = new Bundle();
        reply.putString("certificate_type", type);
        reply.putString("redirect_url", url);
        reply.putString("server_login_name", "acs-user");
        return reply;
    }

    @Test
    public void eachRedirectTypeLeadsWhereTheCodeSendsIt() throws Exception {
        String line = "<ParameterValueStruct><Name>InternetGatewayDevice.Services.VoiceService.1.VoiceProfile.1.";
        write(file, "<soap:Envelope xmlns:soap=\"urn:s\" xmlns:cwmp=\"urn:c\"><soap:Body><cwmp:SetParameterValues>"
                + line + "SIP.RegistrarServer</Name><Value>itsp.example</Value></ParameterValueStruct>"
                + line + "Line.1.SIP.URI</Name><Value>sip:301@itsp.example</Value></ParameterValueStruct>"
                + "</cwmp:SetParameterValues></soap:Body></soap:Envelope>");
        answerLookup = true;
        MainActivity activity = start();
        runUntil(() -> lookup != null);

        lookup.send(200, redirect("redirectXML", server.url()));
        runUntil(() -> sip.getTotal() == 1);
        assertEquals("301", sip.getProfileInfo(0).getServer()); // the stand-in's username
        assertEquals(1, server.gets(file));

        lookup.send(200, redirect("redirectController", "http://127.0.0.1:9"));
        runUntil(() -> services.stream().anyMatch(i -> "reload_inform_urls".equals(i.getStringExtra("command"))));
        assertEquals("http://127.0.0.1:9/inform", PreferenceManager.getDefaultSharedPreferences(app)
                .getString("edit_controller_discovery_urls", null));

        lookup.send(200, redirect("TR069", "http://127.0.0.1:9/acs"));
        runUntil(() -> sip.isActive());
        assertEquals("http://127.0.0.1:9/acs", activity.tr069Service.getValueByKey(ParameterNames.getParameterName(111)));
        assertEquals("acs-user", activity.tr069Service.getValueByKey(ParameterNames.getParameterName(115)));
    }

    @Test
    public void tr069VoiceProfileValuesBecomeAnAccountWhenItspIsOn() throws Exception {
        answerLookup = true;
        MainActivity activity = start();
        sip.setEnabled(true);
        String profile = "Device.VoiceService.1.VoiceProfile.1.";
        activity.tr069Service.setStringByKey(profile + "SIP.RegistrarServer", "itsp.example");
        activity.tr069Service.setStringByKey(profile + "SIP.RegistrarServerPort", "5060");
        activity.tr069Service.setStringByKey(profile + "Line.1.SIP.AuthUserName", "401");
        activity.tr069Service.setStringByKey(profile + "Line.1.Enable", "Enabled");
        activity.tr069Service.save();
        runUntil(() -> sip.getTotal() == 1);

        assertEquals("401", sip.getProfileInfo(0).getUsername()); // the stand-in's authname
        assertEquals("itsp.example:5060", sip.getProfileInfo(0).getDisplayName()); // the stand-in's server
    }
}
