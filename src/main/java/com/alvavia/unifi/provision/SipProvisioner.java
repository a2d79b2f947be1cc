/*
 * Turns TR-069 voice settings into SIP account commands for the phone. scheduleProvision debounces
 * requests on a Handler. The start task then runs ProvisionTask2 on a single-thread executor,
 * which fills the lines map and calls clearSipAccount4 and addSipAccount4. Both methods build an
 * Intent for the SIP service and pass it to the call controller rather than sending it.
 */
package com.alvavia.unifi.provision;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.alvavia.tr069.ipc.Tr069Service;
import com.alvavia.unifi.phone.CallController;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SipProvisioner {
    final String servicePath = "Device.VoiceService.1.";
    final String profilePath = servicePath + "VoiceProfile.";

    /**
     * A single thread, so provisioning runs off the handler's thread and only one pass runs at a
     * time.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    final Runnable provisionTask = new ProvisionTask2(this);
    final Runnable clearTask = new ClearSipTask(this);
    final Runnable startTask = new StartProvisionTask(this);
    /**
     * Bound to the constructing thread's Looper, so the constructor must run on a thread that has
     * one.
     */
    final Handler handler = new Handler();

    final Context context;
    /**
     * Keys are line indices as strings, from "0" upward, filled by ProvisionTask2.
     */
    HashMap lines = new HashMap();
    /**
     * Must be set via setProvider before a pass runs; otherwise the pass throws, logs and sends
     * nothing.
     */
    Tr069Service provider;
    private CallController phoneService;


    public SipProvisioner(Context context, CallController phoneService) {
        this.context = context;
        this.phoneService = phoneService;
    }

    /**
     * Each call cancels any pending start and reschedules it 5000 ms later. So three calls one
     * second apart start a single pass about five seconds after the last call.
     */
    public void scheduleProvision() {
        handler.removeCallbacks(startTask);
        handler.postDelayed(startTask, 5000);
    }


    void clearSipAccount4(Context appcontext) {
        Intent intent = new Intent();
        intent.setClassName("com.alvavia.sipservice", "com.alvavia.sipservice.SipService");
        intent.putExtra("source_type", 3);
        intent.putExtra("command", "clear_sip_account");
        intent.putExtra("type", 3);
        // With no call controller, the intent is dropped after a log line.
        if (phoneService != null) {
            phoneService.handleProvisionIntentLater(intent);
        } else {
            Log.d("CwmpProvisioner", "clearSipAccount(): mProvider is null");
        }
    }

    void addSipAccount4(Context appcontext, SipLine sipline, int acctnum) {
        if ((sipline == null) || (sipline.profile == null)) {
            Log.d("CwmpProvisioner", "addSipAccount(): Line or VoiceProfile is empty");
            return;
        }

        Intent intent = new Intent();
        String str = null;
        // Default sent when the profile's timeout string does not parse, as with the empty string
        // ProvisionTask2 sets.
        int timeout = 3600;
        intent.setClassName("com.alvavia.sipservice", "com.alvavia.sipservice.SipService");
        intent.putExtra("source_type", 3);
        intent.putExtra("command", "add_sip_account");
        intent.putExtra("type", 3);
        intent.putExtra("sip_account_index", acctnum);

        // Example: server "pbx" with port "5060" gives "pbx:5060". An empty port sends just "pbx",
        // and an empty server sends no server extra.
        if ((sipline.profile.server != null) && (sipline.profile.server.length() != 0)) {
            str = sipline.profile.server;
            if ((sipline.profile.serverPort != null) && (sipline.profile.serverPort.length() != 0)) {
                str = str + ":" + sipline.profile.serverPort;
            }
            intent.putExtra("server", str);
            str = null;
        }

        if ((sipline.profile.proxy != null) && (sipline.profile.proxy.length() != 0)) {
            str = sipline.profile.proxy;
            if ((sipline.profile.proxyPort != null) && (sipline.profile.proxyPort.length() != 0)) {
                str = str + ":" + sipline.profile.proxyPort;
            }
            intent.putExtra("proxy", str);
            str = null;
        }

        if (sipline.profile.timeout != null) {
            try {
                timeout = Integer.parseInt(sipline.profile.timeout);
            } catch (Exception localException) {
            }
            intent.putExtra("timeout", timeout);
        }

        // username defaults to the auth name; a sip: URI below overrides it.
        if ((sipline.authName != null) && (sipline.authName.length() != 0)) {
            intent.putExtra("authname", sipline.authName);
            intent.putExtra("username", sipline.authName);
        }

        if ((sipline.password != null) && (sipline.password.length() != 0)) {
            intent.putExtra("password", sipline.password);
            str = null;
        }

        if ((sipline.uri != null) && (sipline.uri.length() != 0) && sipline.uri.startsWith("sip:")) {
            // Takes the user part after "sip:", so both "sip:1001@pbx" and "sip:1001" give "1001".
            timeout = sipline.uri.indexOf("@");
            str = timeout > 0 ? sipline.uri.substring(4, timeout) : sipline.uri.substring(4);
            intent.putExtra("username", str);
        }

        if ((sipline.displayName != null) && (sipline.displayName.length() != 0)) {
            intent.putExtra("display_name", sipline.displayName);
        }

        if ((sipline.voicemail != null) && (sipline.voicemail.length() != 0)) {
            intent.putExtra("voicemail", sipline.voicemail);
        }

        // Only the text "enabled", in any letter case, turns the account on; null or "1" leave it
        // off.
        boolean enabled = (sipline.enabled != null) && ("enabled".equalsIgnoreCase(sipline.enabled));
        intent.putExtra("enableAccount", enabled);

        intent.putExtra("cwmp_line_path", sipline.cwmpLinePath);

        // STUN is always on, and TURN and ICE are always off.
        intent.putExtra("nat_stun_enable", true);
        intent.putExtra("nat_turn_enable", false);
        intent.putExtra("nat_ice_enable", false);

        if (phoneService != null) {
            this.phoneService.handleProvisionIntentLater(intent);
        } else {
            Log.d("CwmpProvisioner", "addSipAccount(): mProvider is null");
        }
    }

    public void setProvider(Tr069Service provider) {
        this.provider = provider;
    }
}
