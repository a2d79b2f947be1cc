/*
 * Tests the SIP IPC contract at two points. The first test registers a SipServiceStandIn with
 * Robolectric's service binding, adds two accounts to it, lets SipManager bind by running the main
 * looper, then sets and reads back the default profile through the binder. The second writes three
 * Parcelables one after another into a single Parcel and reads them back in the same order.
 * Distinct field values mean any field written and read in different orders shows up as a
 * mismatch.
 */
package com.alvavia.sip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.alvavia.sipservice.SipServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the app-level tests cannot catch in the SIP contract: the Parcelables' field order (the
 * stand-in sends zeros or values no screen checks) and the default-account choice, which no
 * app-level test makes. SipManager binds the SIP stand-in, so its calls cross SipServiceProxy
 * and the stub's onTransact.
 */
@RunWith(RobolectricTestRunner.class)
public class IpcContractTest {

    @Test
    public void theChosenDefaultProfileIsReadBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SipServiceStandIn standIn = new SipServiceStandIn(app);
        // Two accounts are added so that index 1 is a real choice rather than the only profile.
        for (String user : new String[] {"101", "102"}) {
            standIn.handleCommand(new Intent().putExtra("command", "add_sip_account").putExtra("server", "pbx.example")
                    .putExtra("username", user));
        }
        // Makes any bindService call for that component connect to this instance instead of
        // looking up a real service.
        shadowOf(app).setComponentNameAndServiceForBindService(SipServiceStandIn.COMPONENT, standIn);
        SipManager sip = new SipManager(app, null);
        // Running the main looper delivers the service connection to SipManager; without this step
        // the calls below have no bound service to reach.
        shadowOf(Looper.getMainLooper()).idle();
        sip.setDefaultProfileIndex(1);
        assertEquals(1, sip.getDefaultProfileIndex());
        assertEquals("102", sip.getDefaultProfile().getServer());
    }

    @Test
    public void parcelablesRoundTrip() {
        Parcel p = Parcel.obtain();
        new AudioCallOptions(2, 9).writeToParcel(p, 0);
        new CallRtcpState(1, 2, 3, 4).writeToParcel(p, 0);
        SipStatus s = new SipStatus();
        // Each field gets a different value from 1 to 14, so swapping any two fields in
        // writeToParcel or CREATOR changes the compared string.
        s.frameSize = 1; s.size = 2; s.prefetch = 3; s.minPrefetch = 4; s.maxPrefetch = 5; s.avgDelay = 6;
        s.minDelay = 7; s.maxDelay = 8; s.devDelay = 9; s.burst = 10; s.avgBurst = 11; s.lost = 12;
        s.discard = 13; s.empty = 14;
        s.writeToParcel(p, 0);
        // Rewinds to the start before reading. Each CREATOR must consume exactly the bytes its
        // writeToParcel wrote, or the objects read after it start at the wrong offset.
        p.setDataPosition(0);
        AudioCallOptions o = (AudioCallOptions) AudioCallOptions.CREATOR.createFromParcel(p);
        CallRtcpState r = (CallRtcpState) CallRtcpState.CREATOR.createFromParcel(p);
        SipStatus t = (SipStatus) SipStatus.CREATOR.createFromParcel(p);
        // Returns the Parcel to the platform pool once all three objects are read.
        p.recycle();
        assertEquals("2 9", o.type + " " + o.targetCallId);
        assertEquals("1 2 3 4", r.minRtt + " " + r.meanRtt + " " + r.maxRtt + " " + r.lastRtt);
        assertEquals("1 2 3 4 5 6 7 8 9 10 11 12 13 14", t.frameSize + " " + t.size + " " + t.prefetch + " "
                + t.minPrefetch + " " + t.maxPrefetch + " " + t.avgDelay + " " + t.minDelay + " " + t.maxDelay
                + " " + t.devDelay + " " + t.burst + " " + t.avgBurst + " " + t.lost + " " + t.discard + " " + t.empty);
    }
}
