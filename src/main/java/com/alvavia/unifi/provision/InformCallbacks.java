/*
 * Adapts the AgentHost callback interface to InformService. Each callback either updates the
 * service's shared inform fields and broadcasts them, or forwards to a service action,
 * RecordLogService or one of the service's handlers. The log line in each callback names the
 * service action it triggers.
 */
package com.alvavia.unifi.provision;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.alvavia.inform.AgentHost;
import com.alvavia.unifi.util.RecordLogService;

class InformCallbacks implements AgentHost {
    final InformService service;

    InformCallbacks(InformService service) {
        this.service = service;
    }

    @Override
    public Context getContext() {
        return service;
    }

    @Override
    public void reportStatus(int status) {
        service.informState = status;

        // Every status is recorded, but the provision state moves from 0 to 1, and is broadcast,
        // only when status 2 arrives while it is still 0.
        if (service.provisionState == 0 && 2 == status) {
            service.provisionState = 1;
            service.broadcastProvisionState();
        }
    }

    @Override
    public void notifyMessage(String informUrl) {
        Log.i("InformService", "onInformSuccess: informUrl: " + informUrl);
        service.informUrl = informUrl;
        // A success clears the error code and text before sending status, so no error left by an
        // earlier saveSetting is reported.
        service.informError = 0;
        service.errorDesc = "";
        service.sendInformStatus();
    }

    @Override
    public void saveSetting(String informUrl, int informError, String errorDesc) {
        Log.i("InformService", "onInformError: informUrl: " + informUrl);
        // Stores the same fields as notifyMessage but keeps the given error, so listeners see the
        // last inform outcome.
        service.informUrl = informUrl;
        service.informError = informError;
        service.errorDesc = errorDesc;
        service.sendInformStatus();
    }

	@Override
    public void storeConfig(String url, String version, String checksum) {
        Log.d("InformService", "upgrade()");
        // Only the exact string "app" chooses an app update; any other value, null included,
        // starts a system update. Both paths tell the inform client the upgrade started first.
        if ("app".equals(url)) {
            service.informClient.onUpgradeStarted();
            InformService.updateApp(service, version, checksum, null, null);
        } else {
            service.informClient.onUpgradeStarted();
            InformService.updateSystem(service, version, checksum, null, null);
        }
	}

    @Override
    public void sendEvent(String reset, String reboot, String reconnect, String shutdown) {
        Log.d("InformService", "stopLogRecording()");
        // A stop is requested only while logging is active; otherwise the call does nothing.
        if (RecordLogService.isLogging(service)) {
            RecordLogService.requestStop(service, reset, reboot, reconnect, shutdown);
        }
    }

    @Override
    public boolean checkCredentials(String appVersion, String systemVersion) {
        // Compares the last dot-separated field of systemVersion, read as an integer, with the
        // installed version code for "app" or with the build's incremental number otherwise; e.g.
        // "1.2.45" against 44 returns true, against 45 or 46 false.
        if ("app".equals(appVersion)) {
            try {
                String[] tokens = systemVersion.split("\\.");
                int currentVersion = service.getPackageManager().getPackageInfo(service.getPackageName(), 0).versionCode;
                int controllerVersion = Integer.valueOf(tokens[tokens.length - 1]);

                Log.d("InformService", "Current app version: " + currentVersion + ", Controller app update version: " + controllerVersion);
                if (currentVersion < controllerVersion) {
                    return true;
                }
            } catch (Exception ex) {
                // Any failure, such as a non-numeric token or a null systemVersion, counts as
                // needing an upgrade.
                Log.d("InformService", "needUpgrade(): " + ex);
                return true;
            }
            return false;
        } else {
            try {
                String[] tokens = systemVersion.split("\\.");
                // A non-numeric incremental build string throws here and so returns true.
                int currentVersion = Integer.valueOf(Build.VERSION.INCREMENTAL);
                int controllerVersion = Integer.valueOf(tokens[tokens.length - 1]);

                Log.d("InformService", "Current system version: " + currentVersion + ", Controller system update version: " + controllerVersion);
                if (currentVersion < controllerVersion) {
                    return true;
                }
            } catch (Exception ex) {
                Log.d("InformService", "needUpgrade(): " + ex);
                return true;
            }
            return false;
        }
    }

    @Override
    public String getToken() {
        // Returns a path under the app's private files directory, not the file's contents.
        return service.getFilesDir().getAbsolutePath() + "/mgmt_cfg";
    }

    @Override
    public void setMode(int interval) {
        Log.d("InformService", "sendInformDelayed()" + interval);

        // Both values are milliseconds, matching the delay sendEmptyMessageDelayed takes.
        service.nextInformTime = System.currentTimeMillis() + interval;

        // startAgent removes message 100, so it cancels this scheduled message.
        service.informHandler.sendEmptyMessageDelayed(100, interval);
    }

    @Override
    public void setHost(String cfg) {
        String cachedCfg = InformService.loadSystemCfg(service);
        // Nothing happens when cfg equals the cached copy; a null cache counts as changed. An
        // empty cfg also deletes the management config before the empty value is saved and parsed.
        if (null == cachedCfg || !cachedCfg.equals(cfg)) {
            if (cfg.equals("")) {
                InformService.deleteMgmtCfg(service, "");
            }
            InformService.saveSystemCfg(service, cfg);
            service.parseSystemCfg2(cfg);
        }
    }

    @Override
    public void postEvent(String url, String version, String checksum, String key) {
        Log.d("InformService", "uploadLog()");
        // Upload is requested only when no recording is running, the opposite test to sendEvent.
        if (!RecordLogService.isLogging(service)) {
            RecordLogService.requestUpload(service, url, version, checksum, key);
        }
    }

    @Override
    public void startAgent() {
        Log.d("InformService", "cancelInforms() isExist? " + service.informHandler.hasMessages(100));
        service.informHandler.removeMessages(100);
    }

    @Override
    public void stopAgent() {
        Log.d("InformService", "unregisterDevice()");
        InformService.unregisterDevice(service);
	}

    @Override
    public void reconnect() {
        Log.d("InformService", "factoryReset()");
        InformService.masterClear(service);
    }

	@Override
	public void sendInform() {
        Log.d("InformService", "reboot()");
		InformService.reboot(service);
	}

	@Override
	public void scheduleInform() {
        Log.d("InformService", "startLocate()");
        service.startLocate();
	}

	@Override
	public void resetSession() {
        Log.d("InformService", "stopLocate()");
        service.stopLocate();
	}

    @Override
    public void clearCache() {
        Log.d("InformService", "startRecordLog()");
        if (!RecordLogService.isLogging(service)) {
            RecordLogService.startLogging(service);
        }
    }

    @Override
    public boolean isOnline() {
        Log.d("InformService", "isLogging()");
        return RecordLogService.isLogging(service);
    }

    @Override
	public void shutdown() {
        Log.d("InformService", "resetCfgVersion()");
        // The config version is read into the bundle at send time and delivered as message 105 on
        // the command handler.
        Message msg = service.cmdHandler.obtainMessage(105, service);
        Bundle b = msg.getData();
        b.putString("cfg_version", service.informClient.getCfgVersion());
        msg.setData(b);
        service.cmdHandler.sendMessage(msg);
	}
}
