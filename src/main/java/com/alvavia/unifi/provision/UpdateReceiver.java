/*
 * Handles broadcasts about update outcomes and adoption for InformService. Update completion or
 * failure shows a toast where needed and tells the inform client the upgrade finished, while
 * adoption broadcasts step the service's provision state and broadcast it. Unknown actions are
 * only logged.
 */
package com.alvavia.unifi.provision;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alvavia.uvp.R;

class UpdateReceiver extends BroadcastReceiver {
    final InformService service;

    UpdateReceiver(InformService service) {
        this.service = service;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("ubnt.intent.action.APP_UPDATE_COMPLETED".equals(action)) {
			String packageName = intent.getStringExtra("package_name");
			// A missing return_code defaults to 1, which counts as success and shows no toast; any
			// other code is shown with the package name.
			int returnCode = intent.getIntExtra("return_code", 1);

			if (1 != returnCode) {
				Toast.makeText(context, String.format(service.getString(R.string.update_app_fail), packageName, returnCode), Toast.LENGTH_LONG).show();
			}

			// informClient may be null, so the finish notice is skipped instead of throwing.
			if (null != service.informClient) {
                service.informClient.onUpgradeFinished();
			}
		} else if ("ubnt.intent.action.APP_UPDATE_FAIL".equals(action)) {
			Toast.makeText(context, R.string.update_app_download_fail, Toast.LENGTH_LONG).show();
			
			if (null != service.informClient) {
				service.informClient.onUpgradeFinished();
			}
		} else if ("ubnt.intent.action.SYSTEM_UPDATE_FAIL".equals(action)) {
			Toast.makeText(context, R.string.update_system_download_fail, Toast.LENGTH_LONG).show();
			
			if (null != service.informClient) {
				service.informClient.onUpgradeFinished();
			}
		} else if ("ubnt.intent.action.CWMP_ADOPTION".equals(action)) {
            Log.d("InformService", "ACTION_CWMP_ADOPTION " + intent.getIntExtra("cwmp_state", 0));
            int state = intent.getIntExtra("cwmp_state", 0);
            // Transitions are guarded: 3 is accepted from any state, 4 only after 3, and 0 only
            // from 5; e.g. state 4 arriving while provisionState is 1 is ignored.
            if (state == 3) {
                service.provisionState = 3;
                service.broadcastProvisionState();
            } else if (state == 4 && service.provisionState == 3) {
                service.provisionState = 4;
                service.broadcastProvisionState();
            } else if (state == 0 && service.provisionState == 5) {
                // CWMP went back to idle: restart provisioning from the beginning
                service.provisionState = 0;
                service.resetProvision();
                service.startProvision();
            }
        } else {
            Log.d("InformService", "mUpdateBroadcastReceiver.onReceive(): action " + action + " not supported");
        }
	}
}
