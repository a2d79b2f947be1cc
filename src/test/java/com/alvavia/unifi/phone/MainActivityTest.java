/*
 * Starts MainActivity as the launcher does, with or without a registered SIP account from
 * PhoneHost, and checks which page it opens on. launch installs the host, builds the activity
 * through PhoneHost.launch and idles the main looper for two seconds, so that bindings and startup
 * tasks settle before the assertions. The first test also clears the SIP accounts through the
 * service and checks that the activity's profile list follows.
 */
package com.alvavia.unifi.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alvavia.sipservice.SipServiceStandIn;
import com.alvavia.uvp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

/** The program's start, as the launcher starts it on a phone. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so that a test can send commands to the SIP service after launch.
     */
    private SipServiceStandIn sip;

    private MainActivity launch(boolean withAccount) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        sip = PhoneHost.install(app, withAccount);
        MainActivity activity = PhoneHost.launch().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    @Test
    public void startsOnTheKeypadWithTheRegisteredAccountInTheActionBar() throws Exception {
        MainActivity activity = launch(true);

        // Two bindings, one each to the SIP and TR-069 services that PhoneHost wires per intent.
        assertEquals(2, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        assertEquals(1, activity.sipProfiles.size());
        assertEquals(4, activity.currentFragmentIndex);
        assertTrue(activity.getNewCallFragment().isVisible());
        assertEquals(3, activity.getNewCallFragment().getCurrentPage());
        assertEquals("Reception", ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString());
        assertEquals("101", ((TextView) activity.findViewById(R.id.action_bar_subtitle)).getText().toString());

        // The SIP stack reloads its accounts: the app's registered listener hears of it.
        sip.handleCommand(new Intent().putExtra("command", "clear_sip_account"));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The cleared accounts reach the activity's list only after the looper runs, hence the
        // idle above.
        assertEquals(0, activity.sipProfiles.size());
    }

    @Test
    public void showsTheWelcomeScreenUntilAnAccountRegisters() throws Exception {
        MainActivity activity = launch(false);

        assertEquals(2, activity.currentFragmentIndex);
        assertTrue(activity.getWelcomeFragment().isVisible());
    }
}
