package com.alvavia.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.alvavia.sipservice.SipServiceStandIn;
import com.alvavia.tr069.ipc.ParameterNames;
import com.alvavia.tr069.ipc.Tr069Service;
import com.alvavia.tr069.ipc.Tr069ServiceListenerStub;
import com.alvavia.tr069.ipc.Tr069ServiceStub;
import com.alvavia.tr069service.Tr069ServiceStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;

/**
 * The SIP and TR-069 contracts, driven as the app drives them: SipManager binds the SIP stand-in
 * (its calls cross SipServiceProxy and the stubs' onTransact), Tr069Service is the proxy on the
 * TR-069 stand-in's binder.
 */
@RunWith(RobolectricTestRunner.class)
public class IpcContractTest {

    final ArrayList<String> events = new ArrayList<>();

    /** What the app's SIP listener hears, one line per event. */
    final SipServiceListenerStub listener = new SipServiceListenerStub() {
        public void onReady() { events.add("ready"); }
        public void onSessionReply(SipProfileInfo p, int code, String text, int expires) throws android.os.RemoteException {
            events.add("reg " + p.getServer() + " " + code);
        }
        public void onSessionEvent(SipProfileInfo p, int callId) throws android.os.RemoteException {
            events.add("incoming " + p.getServer() + " " + callId);
        }
        public void onCallStatsUpdated(int callId, int state, int code, long logId, int prev, int outgoing) {
            events.add("state " + callId + " " + state + " " + code);
        }
        public void onCallStateChanged(int callId, int count, int media) { events.add("media " + callId + " " + media); }
        public void onErrorReported(String uri) {}
        public void onEventWithData(boolean enabled, Bundle args) {}
        public void onStatusChanged(int callId, int code) {}
        public void onSessionChanged(SipProfileInfo p, boolean waiting, int n, int o) {}
        public void onSessionNamed(SipProfileInfo p, String text) {}
        public void onSessionAttached(SipProfileInfo p, ISipBuddyInfo buddy) {}
        public void onMessageReceived(int callId, String text) {}
        public void onExtrasReceived(Map extras) {}
    };

    SipManager sip;
    SipServiceStandIn standIn;

    static Intent account(String user, String server) {
        return new Intent().putExtra("command", "add_sip_account").putExtra("server", server)
                .putExtra("username", user).putExtra("display_name", "Line " + user).putExtra("display_extension", user);
    }

    @Before
    public void bind() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        standIn = new SipServiceStandIn(app);
        standIn.handleCommand(account("101", "pbx.example"));
        standIn.handleCommand(account("102", "pbx.example"));
        standIn.handleCommand(account("103", ""));
        shadowOf(app).setComponentNameAndServiceForBindService(SipServiceStandIn.COMPONENT, standIn);
        sip = new SipManager(app, null);
        shadowOf(Looper.getMainLooper()).idle();
        sip.registerListener2(listener);
    }

    @Test
    public void profilesAndRegistrationReadBack() throws Exception {
        assertTrue(sip.service instanceof SipServiceProxy);
        assertEquals("[ready, reg 101 200, reg 102 200, reg 103 0]", events.toString());
        assertEquals(3, sip.getProfileCount2());
        SipProfileInfo first = sip.getProfileInfoAt2(0);
        assertEquals("pbx.example", first.getDisplayName());
        assertEquals("Line 101", first.getRealm());
        assertEquals(200, first.getPort());
        assertEquals(0, first.getRegistrationState());
        assertEquals(1, sip.getProfileInfoAt2(2).getRegistrationState());
        assertNull(sip.getProfileInfoAt2(3));
        sip.setDefaultProfileIndex2(1);
        assertEquals(1, sip.getDefaultProfileIndex2());
        assertEquals("102", sip.getDefaultProfile().getServer());
    }

    @Test
    public void placeAnswerHoldAndHangUpACall() throws Exception {
        events.clear();
        sip.makeAudioCall2(0, "sip:102@pbx.example", new AudioCallOptions(3, 7));
        assertEquals(1, sip.getCallCount2());
        ISipCallInfo out = sip.getCallInfo2(0);
        int a = out.getCallId();
        assertEquals(3, out.getMediaInfo().type);
        assertEquals(7, out.getMediaInfo().targetCallId);
        assertEquals("<sip:102@pbx.example>", out.getRemoteUri());
        assertEquals(2, standIn.party("102").getState());

        standIn.answer("102");
        assertEquals(5, out.getState());
        sip.holdCall2(a);
        assertEquals(2, out.getCallStateFor(0));
        assertEquals(3, standIn.party("102").getCallStateFor(0));
        sip.unholdCall2(a);
        sip.hangupCall2(a);
        assertEquals(0, sip.getCallCount2());
        assertNull(standIn.party("102"));
        assertEquals(String.format("[state %1$d 1 0, state %1$d 3 180, state %1$d 5 200, media %1$d 1,"
                + " media %1$d 2, media %1$d 1, state %1$d 6 200]", a), events.toString());
    }

    @Test
    public void parcelablesRoundTrip() {
        Parcel p = Parcel.obtain();
        new AudioCallOptions(2, 9).writeToParcel(p, 0);
        new CallRtcpState(1, 2, 3, 4).writeToParcel(p, 0);
        SipStatus s = new SipStatus();
        s.frameSize = 1; s.size = 2; s.prefetch = 3; s.minPrefetch = 4; s.maxPrefetch = 5; s.avgDelay = 6;
        s.minDelay = 7; s.maxDelay = 8; s.devDelay = 9; s.burst = 10; s.avgBurst = 11; s.lost = 12;
        s.discard = 13; s.empty = 14;
        s.writeToParcel(p, 0);
        p.setDataPosition(0);
        AudioCallOptions o = (AudioCallOptions) AudioCallOptions.CREATOR.createFromParcel(p);
        CallRtcpState r = (CallRtcpState) CallRtcpState.CREATOR.createFromParcel(p);
        SipStatus t = (SipStatus) SipStatus.CREATOR.createFromParcel(p);
        p.recycle();
        assertEquals("2 9", o.type + " " + o.targetCallId);
        assertEquals("1 2 3 4", r.minRtt + " " + r.meanRtt + " " + r.maxRtt + " " + r.lastRtt);
        assertEquals("1 2 3 4 5 6 7 8 9 10 11 12 13 14", t.frameSize + " " + t.size + " " + t.prefetch + " "
                + t.minPrefetch + " " + t.maxPrefetch + " " + t.avgDelay + " " + t.minDelay + " " + t.maxDelay
                + " " + t.devDelay + " " + t.burst + " " + t.avgBurst + " " + t.lost + " " + t.discard + " " + t.empty);
    }

    @Test
    public void tr069ParameterSetReadBackAndListenerCalled() throws Exception {
        Tr069Service tr069 = Tr069ServiceStub.asInterface(new Tr069ServiceStandIn());
        final ArrayList<Integer> states = new ArrayList<>();
        tr069.registerCallback(new Tr069ServiceListenerStub() {
            public void onStatusChanged(int type) {}
            public void onErrorCode(int state) { states.add(state); }
            public void onMessage(String message) {}
        });
        String url = ParameterNames.getParameterName(111), interval = ParameterNames.getParameterName(110);
        assertTrue(tr069.setStringAt(111, "https://acs.example/cwmp"));
        assertTrue(tr069.clearIntByKey(interval, 600));
        assertTrue(tr069.setBooleanByKey(ParameterNames.getVoiceStunEnable(1), true));
        assertEquals("https://acs.example/cwmp", tr069.getValueByKey(url));
        assertEquals(600, tr069.getCountByKey(interval));
        assertTrue(tr069.hasKey(ParameterNames.getVoiceStunEnable(1)));
        tr069.save();
        assertEquals(103, tr069.getSize());
        assertEquals("[101, 103]", states.toString());
    }
}
