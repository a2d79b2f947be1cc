package com.alvavia.unifi.dashboard.sip;

import android.os.Bundle;
import android.os.RemoteException;

import com.alvavia.sip.ISipBuddyInfo;
import com.alvavia.sip.SipProfileInfo;
import com.alvavia.sip.SipServiceListenerStub;

import java.util.Map;

class SipCallbackAdapter extends SipServiceListenerStub {

    /**
     * Supplies the listener list, the current profile and the profile comparison.
     */
    final SipManagerProxy proxy;

    SipCallbackAdapter(final SipManagerProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void onErrorReported(final String from) {
        DhLog.debug("S_MgrProxy", "onMakeAudioCallFail() with uri=" + from);
    }

    @Override
    public void onReady() {
        DhLog.debug("S_MgrProxy", "onReloadProfiles");
        // onReady is passed on as a profile reload: each listener gets onProfilesReloaded.
        for (int i = 0; i < proxy.listeners.size(); ++i) {
            proxy.listeners.get(i).onProfilesReloaded();
        }
    }

    @Override
    public void onMessageReceived(final int callId, final String info) {
    }

    @Override
    public void onStatusChanged(final int id, final int status) {
        DhLog.verbose("S_MgrProxy",
                String.format("notifyCallTransferStatus: callId:%d statusCode:%d", new Object[] { id, status }));
    }

    @Override
    public void onCallStateChanged(final int callId, final int stateCode, final int mediaStatus) {
        DhLog.verbose("S_MgrProxy", String.format(
                "notifyCallMediaState: cId:%d mediaCount:%d firstMediaStatus:%d",
                new Object[] { callId, stateCode, mediaStatus }));
    }

    @Override
    public void onCallStatsUpdated(final int cid, final int st, final int sc, final long cl,
            final int tt, final int tr) {
        // The format has four placeholders, so tt and tr are not part of the message.
        DhLog.verbose(
                "S_MgrProxy",
                String.format(
                        "notifyCallState: callId:%d state:%d lastStatusCode:%d, calllogId:%d",
                        cid, st, sc, cl));
    }

    @Override
    public void onSessionEvent(final SipProfileInfo profile, final int type) throws RemoteException {
        DhLog.debug("S_MgrProxy", profile.getServer() + "@" + profile.getDisplayName() + " onIncomingCall " + type);
    }

    @Override
    public void onSessionReply(final SipProfileInfo profile, final int code, final String text, final int expires) throws RemoteException {
        DhLog.debug("S_MgrProxy", profile.getServer() + "@" + profile.getDisplayName() + " onRegState " + code);

        // getCurrentProfile returns null while the proxy is disconnected, and isSameProfile is
        // false for null, so in that case the event only reaches the else branch.
        SipProfileInfo curProfile = proxy.getCurrentProfile();
        if (proxy.isSameProfile(curProfile, profile)) {
            for (int i = 0; i < proxy.listeners.size(); ++i) {
                proxy.listeners.get(i).onRegistrationChanged();
            }
        } else {
            DhLog.debug("S_MgrProxy", "different profile @ onRegState");
        }
    }

    @Override
    public void onSessionAttached(final SipProfileInfo profile,
            final ISipBuddyInfo brief) {
        DhLog.debug("S_MgrProxy", "SipManagerProxy onBuddyBlfState listener size:" + proxy.listeners.size());
        for (int i = 0; i < proxy.listeners.size(); ++i) {
            // BLF updates go to every listener whatever profile they belong to; each listener
            // receives the profile and buddy as given.
            proxy.listeners.get(i).onBuddyBlfState(profile, brief);
        }
    }

    @Override
    public void onSessionNamed(final SipProfileInfo profile, final String text) throws RemoteException {
        DhLog.debug("S_MgrProxy", profile.getServer() + "@" + profile.getDisplayName() + " onInstantMessage " + text);
    }

    @Override
    public void onSessionChanged(final SipProfileInfo profile, final boolean waiting, final int nmNew, final int nmOld) {
        DhLog.debug("S_MgrProxy", "wating:" + waiting + " NmsgC:" + nmNew + " OmsgC:" + nmOld);

        SipProfileInfo curProfile = proxy.getCurrentProfile();
        // Only the default profile's message-waiting changes notify listeners, through
        // onMwiChanged, which carries no counts.
        if (proxy.isSameProfile(curProfile, profile)) {
            for (int i = 0; i < proxy.listeners.size(); ++i) {
                proxy.listeners.get(i).onMwiChanged();
            }
        } else {
            DhLog.debug("S_MgrProxy", "different profile @ onMwiInfo");
        }
    }

    @Override
    public void onExtrasReceived(Map info) {

    }

    @Override
    public void onEventWithData(final boolean b, final Bundle bundle) {

    }

}
