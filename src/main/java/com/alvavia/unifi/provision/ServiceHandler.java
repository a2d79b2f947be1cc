/*
 * Applies configuration commands one message at a time on its looper, and defers all of them while
 * InformService.hasSipAccounts() returns true. Each deferred message is copied and sent to
 * informService.cmdHandler after 3 seconds. Otherwise codes 101, 102, 103, 105 and 106 call the
 * matching static InformService method with msg.obj as the Context, 104 sleeps arg1 ms and 108
 * broadcasts the provision state. Any exception is logged and the message is dropped.
 */
package com.alvavia.unifi.provision;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

class ServiceHandler extends Handler {
	final InformService informService;
	private final WeakReference mService;

	ServiceHandler(InformService informService, InformService service, Looper looper) {
		super(looper);
		this.informService = informService;
		mService = new WeakReference(service);
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			if (InformService.hasSipAccounts()) {
				Log.d("InformService", "ServiceHandler put off message: " + msg.what + " for 3 seconds");
				// The copy is needed because the looper recycles msg once this method returns.
				Message msg1 = Message.obtain(msg);
				informService.cmdHandler.sendMessageDelayed(msg1, 3000L);
			} else {
				// Config codes and any unknown code fall through to the 5 second pause after the
				// switch; 104 and 108 return before it.
				switch (msg.what) {
					case 101: {
						Log.d("InformService", "clear sip account ");
						InformService.clearSipAccount((Context) msg.obj);
						break;
					}
					case 102: {
						Log.d("InformService", "sip_accs_cfg account ");
						InformService.setSipAccountsCfg((Context) msg.obj,
								msg.getData().getString("accounts"),
								msg.getData().getString("cfg_version"));
						break;
					}
					case 106: {
						Log.d("InformService", "sip_cfg account ");
						InformService.setSipCfg((Context) msg.obj,
								msg.getData().getString("account"),
								msg.getData().getString("other_sip_cfgs"),
								msg.getData().getString("cfg_version"));
						break;
					}
					case 103: {
						Log.d("InformService", "device_cfg " + msg.getData().getString("device_cfg"));
						InformService.setDeviceCfg((Context) msg.obj, msg.getData().getString("device_cfg"));
						break;
					}
					case 105: {
						Log.d("InformService", "cfg_version " + msg.getData().getString("cfg_version"));
						InformService.setCfgVersion((Context) msg.obj, msg.getData().getString("cfg_version"));
						break;
					}
					case 104: {
						Log.d("InformService", "sleep for " + msg.arg1);
						// Blocks this looper thread, so every queued command waits arg1 ms longer.
						Thread.sleep(msg.arg1);
						return;
					}
					case 108: {
						Log.d("InformService", "send_provision_state_broadcast");
						informService.broadcastProvisionState();
						return;
					}
				}
				// pause 5s after each config command
				Thread.sleep(5000L);
			}
		} catch (Exception ex) {
			Log.d("InformService", "ServiceHandler msg " + msg.arg1 + " exception: " + ex);
		}
	}
}
