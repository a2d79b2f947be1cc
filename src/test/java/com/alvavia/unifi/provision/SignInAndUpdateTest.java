/*
 * Tests the controller sign-in that Settings requires and the app and system update checks,
 * against the controller login and update servers running on loopback. Each test builds its
 * activities or the InformService itself: runServices starts the InformService intents that the
 * app queued, await steps the main looper while background threads work, and awaitDialog waits for
 * a newly shown dialog. tearDown stops whichever servers a test started and clears the trust store
 * properties. The update tests publish a JSON manifest on the update server and read the URL and
 * checksum from the intent the app sends the OTA app.
 */
package com.alvavia.unifi.provision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.EditText;

import com.alvavia.controller.ControllerApiStandIn;
import com.alvavia.controller.UpdateServerStandIn;
import com.alvavia.unifi.phone.SettingsActivity;
import com.alvavia.unifi.phone.fragment.AboutPreferenceFragment;
import com.alvavia.uvp.R;
import com.squareup.okhttp.internal.tls.OkHostnameVerifier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/** Controller sign-in before Settings, and the update checks, against loopback stand-ins. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SignInAndUpdateTest {

    /**
     * The same string is published in each manifest and expected back in the OTA intent's
     * checksum_md5 extra.
     */
    static final String MD5 = "9e107d9d372bb6826bd81d3542a419d6";
    Application app = RuntimeEnvironment.getApplication();
    ControllerApiStandIn api;
    UpdateServerStandIn updates;
    SettingsActivity settings;
    Intent signInIntent;

    @After
    public void tearDown() {
        // Each server is stopped only if the test made it, since tests create only the servers
        // they need.
        if (api != null) {
            api.stop();
        }
        if (updates != null) {
            updates.stop();
        }
        // The trust store properties are JVM-wide, so they are cleared for the tests that follow.
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
    }

    /** Starts the InformService intents the app has sent, as Android would. */
    void runServices() {
        Intent intent;
        // Drains the queue, and any intent that is not for InformService is dropped without being
        // run.
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            if (InformService.class.getName().equals(intent.getComponent().getClassName())) {
                // Create and then startCommand, with flags 0 and start id 1, mirrors Android
                // starting the service.
                Robolectric.buildService(InformService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    /** Runs the main looper and lets the background threads work until done holds (5 s at most). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 100 ms of looper time and 10 ms of real sleep, so about 5 s of
        // real time. It returns quietly when done never holds, and callers fail on their own
        // checks.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Waits for a dialog other than the one showing now. */
    static AlertDialog awaitDialog() throws InterruptedException {
        AlertDialog showing = ShadowAlertDialog.getLatestAlertDialog();
        // The comparison is by identity, and on timeout the same dialog (or null) comes back.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != showing);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    ControllerSignInActivity signIn(String password, boolean trusted) throws Exception {
        // The controller's admin account is admin with password secret1.
        api = new ControllerApiStandIn("admin", "secret1");
        // The phone trusts the controller's certificate (or not) and checks host names as Android does.
        if (trusted) {
            // Only a trusted run sets the trust store, so an untrusted run cannot complete the
            // HTTPS handshake.
            System.setProperty("javax.net.ssl.trustStore", ControllerApiStandIn.KEY_STORE.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", ControllerApiStandIn.STORE_PASSWORD);
        }
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
        Settings.Global.putInt(app.getContentResolver(), "use_theme", 1);
        // From this inform URL on port 9080, the app reaches the login API on 9443.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("edit_controller_inform_url_1", "http://127.0.0.1:9080/inform").commit();

        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Settings starts sign-in for a result, and the same intent is used to build sign-in and
        // later to return its result.
        signInIntent = Shadows.shadowOf(settings).getNextStartedActivityForResult().intent;
        ControllerSignInActivity activity = Robolectric.buildActivity(ControllerSignInActivity.class, signInIntent).setup().get();
        // Runs the services queued at sign-in's start, then waits until sign-in has a controller
        // URL.
        runServices();
        await(() -> activity.controllerUrl != null);
        ((EditText) activity.findViewById(R.id.sign_in_username)).setText("admin");
        ((EditText) activity.findViewById(R.id.sign_in_password)).setText(password);
        activity.findViewById(R.id.sign_in_button).performClick();
        // The click's posted work runs before the caller waits for the dialog.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void rightPasswordOpensSettings() throws Exception {
        ControllerSignInActivity activity = signIn("secret1", true);
        AlertDialog dialog = awaitDialog();
        // The dialog shows the HTTP status code and reason, 200 for a matching login.
        assertEquals("200, OK", Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The result is handed back to Settings by hand, and an OK result keeps it open.
        Shadows.shadowOf(settings).receiveResult(signInIntent, Shadows.shadowOf(activity).getResultCode(), null);
        assertFalse(settings.isFinishing());
    }

    @Test
    public void wrongPasswordGetsTheError() throws Exception {
        ControllerSignInActivity activity = signIn("wrong1", true);
        AlertDialog dialog = awaitDialog();
        assertEquals("Sign-in error", Shadows.shadowOf(dialog).getTitle().toString());
        assertEquals("400, Bad Request", Shadows.shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());
        // Backing out of sign-in closes Settings.
        activity.onBackPressed();
        // Back gives sign-in a result code that makes Settings finish once the result is
        // delivered.
        Shadows.shadowOf(settings).receiveResult(signInIntent, Shadows.shadowOf(activity).getResultCode(), null);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void untrustedControllerCertificateFailsAsNoAnswer() throws Exception {
        signIn("secret1", false);
        AlertDialog dialog = awaitDialog();
        // The failed handshake is reported with the same message as no answer.
        assertEquals("Connection timed out", Shadows.shadowOf(dialog).getMessage().toString());
    }

    /** Waits for the intent with this action that the app sends the OTA app (the dialog's clicks run on the service's thread). */
    Intent awaitOta(String action) throws InterruptedException {
        // A one-element array lets the lambda store the match, and the loop keeps the last
        // matching intent.
        Intent[] sent = new Intent[1];
        await(() -> {
            for (Intent intent : Shadows.shadowOf(app).getAllStartedServices()) {
                if (action.equals(intent.getAction())) {
                    sent[0] = intent;
                }
            }
            return sent[0] != null;
        });
        return sent[0];
    }

    /** Publishes an app update of this version at url, taps an entry of Settings > About and waits for the answer. */
    AlertDialog checkFromAbout(String key, String url, String version) throws Exception {
        updates = new UpdateServerStandIn();
        // The manifest entry's url is relative, and the app joins it to the published URL, as the
        // OTA intent's url shows.
        updates.publish(url, "{\"APP_PHONE2\":{\"version\":\"" + version + "\",\"md5\":\"" + MD5 + "\",\"url\":\"app.apk\"}}");
        Intent intent = new Intent().putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, AboutPreferenceFragment.class.getName());
        settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        PreferenceFragment about = (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
        Preference entry = about.findPreference(key);
        // The click listener is called directly rather than through a click on the list.
        entry.getOnPreferenceClickListener().onPreferenceClick(entry);
        // The check runs in InformService, so its intent has to be started before the dialog can
        // appear.
        runServices();
        return awaitDialog();
    }

    @Test
    public void updateFoundAndOkSendsTheOtaAppTheMd5() throws Exception {
        AlertDialog dialog = checkFromAbout("check_update", "http://dl.vendor.example/voip/dl/phone_app", "1.2.7");
        assertEquals("App update", Shadows.shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent ota = awaitOta("ubnt.intent.action.DOWNLOAD_APP_UPDATE");
        // The published URL plus "/app.apk".
        assertEquals("http://dl.vendor.example/voip/dl/phone_app/app.apk", ota.getStringExtra("url"));
        assertEquals(MD5, ota.getStringExtra("checksum_md5"));
    }

    @Test
    public void stagingCheckWithNothingNewerSaysNotFound() throws Exception {
        // The manifest's version code is 1: 1.2.1 is not newer.
        AlertDialog dialog = checkFromAbout("check_update_from_staging", "http://dl.vendor.example/voip/dl-stage/phone_app", "1.2.1");
        assertEquals(app.getString(R.string.dialog_title_update_not_found), Shadows.shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void sshCdnUpgradeSendsTheModelsNewerSystemStraightToTheOtaApp() throws Exception {
        // The model and incremental build are the phone's identity for the system update lookup.
        ShadowBuild.setModel("UVP");
        ShadowBuild.setVersionIncremental("40");
        updates = new UpdateServerStandIn();
        // The phone trusts the update server's certificate (the default socket factory, once made, keeps its trust).
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(ControllerApiStandIn.keyStore());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        // The platform factory is kept here and restored in finally, so later tests use it again.
        SSLSocketFactory platform = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        // Robolectric's Build.PRODUCT, "robolectric", ends in c: the model is UVP's c variant.
        updates.publish("https://downloads.example/unifi-voip/dl/phone",
                "{\"UP5c\":{\"version\":\"5.1.41\",\"md5\":\"" + MD5 + "\",\"url\":\"system.bin\"}}");
        // Starts InformService with the ssh_cdn_upgrade command directly, with no activity
        // involved.
        Robolectric.buildService(InformService.class, new Intent().putExtra("command", "ssh_cdn_upgrade")).create().startCommand(0, 1);
        Intent ota;
        try {
            ota = awaitOta("ubnt.intent.action.DOWNLOAD_SYSTEM_UPDATE");
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(platform);
        }
        // The published URL plus "/system.bin".
        assertEquals("https://downloads.example/unifi-voip/dl/phone/system.bin", ota.getStringExtra("url"));
        assertEquals(MD5, ota.getStringExtra("checksum_md5"));
        // No dialog is shown: the newer system goes to the OTA app without asking.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
