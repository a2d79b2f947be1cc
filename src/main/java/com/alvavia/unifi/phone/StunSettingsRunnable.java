package com.alvavia.unifi.phone;

import android.util.Log;

import com.alvavia.tr069.ipc.ParameterNames;

class StunSettingsRunnable implements Runnable {
    final MainActivity activity;

    StunSettingsRunnable(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public void run() {
        boolean stun_enable = false;
        String stun_server = null;
        boolean need_to_restart = false;
        // If hasKey throws, stun_enable stays false and stun_server stays null; if only the server
        // read throws, the enable result is kept.
        try {
            stun_enable = activity.tr069Service.hasKey(ParameterNames.getVoiceStunEnable(1));
            stun_server = activity.tr069Service.getValueByKey(ParameterNames.getVoiceStunServer(1));
        } catch (Exception e) {
            Log.e("UVP-MainActivity", "mStunSettingsRunnable() error");
        }
        Log.e("UVP-MainActivity", "mStunSettingsRunnable() stun_enable=" + stun_enable + "  stun_server=" + stun_server);
        boolean stun_enable_old = activity.sipManager.getSipSettingsStunEnable();
        String stun_server_old = activity.sipManager.getSipSettingsStunServers();
        Log.e("UVP-MainActivity", "mStunSettingsRunnable() stun_enable_old=" + stun_enable_old + " stun_server_old=" + stun_server_old);
        // With STUN previously on, either a changed flag or a changed non-null server sets
        // need_to_restart. For example, old true/"a" and new true/"b" stores "b" and restarts.
        if (true == stun_enable_old) {
            if (stun_enable_old != stun_enable) {
                activity.sipManager.setSipSettingsStunEnable(stun_enable);
                need_to_restart = true;
            }
            // A server read that failed left stun_server null, and the stored server stays.
            if (stun_server != null && !stun_server.equals(stun_server_old)) {
                activity.sipManager.setSipSettingsStunServers(stun_server);
                need_to_restart = true;
            }
        } else {
            // With STUN previously disabled, only a change of the enable flag requires a restart
            if (stun_enable_old != stun_enable) {
                activity.sipManager.setSipSettingsStunEnable(stun_enable);
                need_to_restart = true;
            }
            // For example, old false/"a" and new false/"b" stores "b" without a restart.
            if (stun_server != null && !stun_server.equals(stun_server_old)) {
                activity.sipManager.setSipSettingsStunServers(stun_server);
            }
        }
        // The restart is posted to the handler, so it runs after this runnable returns.
        if (need_to_restart) {
            Log.e("UVP-MainActivity", "mStunSettingsRunnable() restart SipStack");
            activity.handler.post(activity.redirectRunnable);
        }
    }
}
