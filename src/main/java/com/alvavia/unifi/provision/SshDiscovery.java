/*
 * Announces the device by UDP broadcast and runs an on-device dropbear SSH server. configure
 * stores the device identity, installs dropbear from assets and loads SSH settings from shared
 * preferences. sendBeacon broadcasts a BeaconPacket and briefly waits for a reply; a reply of the
 * expected kind turns the SSH server on and saves that setting. Starting, stopping and key
 * generation are all queued on one shared single-thread executor, so they run in submission order,
 * and DropbearConfig reads its credentials and paths from this object.
 */
package com.alvavia.unifi.provision;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alvavia.inform.InformAgent;
import com.alvavia.unifi.util.ExecRunnable;
import com.alvavia.unifi.util.LineReaderThread;
import com.alvavia.unifi.util.SystemPropertyReader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SshDiscovery
{
    /**
     * Static, so every instance shares one worker, and key generation, kill and server tasks
     * queued from any instance run one at a time in order.
     */
    static final ExecutorService executor = Executors.newSingleThreadExecutor();

    ContextProvider contextProvider;
    DropbearSettings sshCallbacks = new DropbearConfig(this);

    boolean enabled = true;
    /**
     * Sent as a single byte, so it wraps: a count of 256 goes out as 0.
     */
    int beaconCount = 1;
    boolean sshServerEnabled;
    String sshUser, sshPassword;
    boolean sshPasswordCrypted;
    String deviceModel, deviceName, deviceId;
    byte[] deviceMac, authToken;
    LineReaderThread sshThread, sshMonitor;
    DropbearRunnable sshRunnable;

    public void configure(ContextProvider contextProvider, String deviceId, String deviceModel, String deviceName, byte[] deviceMac) {
        this.contextProvider = contextProvider;
        this.deviceId = deviceId;
        this.deviceModel = deviceModel;
        this.deviceName = deviceName;
        this.deviceMac = deviceMac;
        // Installs dropbear and reads settings, but does not start the server.
        loadPreferences();
    }

    public void setSshCredentials(String sshUsername, String sshPassword) {
        Log.d("Discovery", "setSSHUser() " + sshUsername);
        this.sshUser = sshUsername;
        this.sshPassword = sshPassword;
        // Credentials set here are always treated as crypted, so dropbear receives them with -c.
        this.sshPasswordCrypted = true;

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(contextProvider.getContext()).edit();
        editor.putString(DropbearConfig.SSH_USERNAME, sshUser);
        editor.putString(DropbearConfig.SSH_PASSWORD, sshPassword);
        editor.putBoolean(DropbearConfig.SSH_PASSWORD_CRYPTED, sshPasswordCrypted);
        // commit writes synchronously, so the values are saved before the restart below.
        editor.commit();

        // stopDropbear queues a kill, and startDropbear queues another kill plus the server, so
        // the old process is gone before the new one runs. Nothing starts unless the SSH server is
        // enabled.
        stopDropbear();
        startDropbear();
    }

    /** Send UDP beacon */
    public void sendBeacon(boolean withSshInfo) {
        if (!enabled) {
            return;
        }
        // Nothing is sent until configure and setAuthToken have both supplied their values.
        if (deviceId == null || authToken == null || deviceMac == null) {
            return;
        }
        DatagramSocket sock = null;
        try {
            BeaconPacket packet = new BeaconPacket((byte) 11, (byte) 2);

            // Field 02 carries the MAC followed directly by the auth token.
            byte[] macToken = new byte[deviceMac.length + authToken.length];
            System.arraycopy(deviceMac, 0, macToken, 0, deviceMac.length);
            System.arraycopy(authToken, 0, macToken, deviceMac.length, authToken.length);
            packet.putBytes(BeaconPacket.T02_IN_MAC_B6, macToken);
            packet.putBytes(BeaconPacket.T01_IN_MAC, deviceMac);
            packet.putBytes(BeaconPacket.T13_UNKNOWN, deviceMac);
            packet.putBytes(BeaconPacket.T12_BEACON_INTERVAL, new byte[] { (byte)(beaconCount) });

            packet.putInt(BeaconPacket.T0A_IN_BD_SN_ANT_UPTIME, (int) InformAgent.getUptimeSeconds());

            packet.putString(BeaconPacket.T16_IN_MODEL_NAME, deviceModel);

            packet.putString(BeaconPacket.T1B_IN_SW_VER, deviceModel);

            packet.putString(BeaconPacket.T15_IN_ID, deviceId);

            packet.putString(BeaconPacket.T1D_IN_DEVICE_NAME, deviceName);

            packet.putBytes(BeaconPacket.T17_SHOW_LED_INFO, new byte[]{(byte) (withSshInfo ? 1 : 0)});
            // The SSH port field is included only once the server has been enabled.
            if (isSshServerEnabled()) {
                packet.putInt(BeaconPacket.T1C_IN_SSH_PORT, 10022);
            }

            sock = new DatagramSocket();
            sock.setBroadcast(true);
            byte[] data = packet.build();
            // Limited broadcast to port 10001 on the local network.
            InetAddress broadcastAddress = InetAddress.getByName("255.255.255.255");
            DatagramPacket outPacket = new DatagramPacket(data, data.length, broadcastAddress, 10001);
            sock.send(outPacket);

            Log.d("Discovery", "send phone-beacon broadcast");
        } catch (Exception r) {
            Log.d("Discovery", "send phone-beacon broadcast: " + r);
        }
        try {
            // Waits up to 3000 ms on the same socket for one reply. A version-2, type-0x0A reply
            // enables the SSH server, while a timeout is only logged.
            byte[] response = new byte[1024];
            DatagramPacket inPacket = new DatagramPacket(response, response.length);
            sock.setSoTimeout(3000);
            sock.receive(inPacket);
            if (isBeaconResponse(response, response.length)) {
                Log.d("Discovery", "send(): enable SSH server");
                setSshServerEnabled(true);
            }
        } catch (SocketTimeoutException r) {
            Log.d("Discovery", "send phone-beacon broadcast response timeout" + r);
        } catch (Exception r) {
            Log.d("Discovery", "receive phone-beacon response: " + r);
        }
        if (sock != null) {
            sock.close();
            sock = null;
        }
        // Counts up after every attempt that got past the early returns, whether or not sending
        // succeeded.
        beaconCount++;
    }

    /** Beacons go out only while activated; activating sends one at once. */
    public void setActivated(boolean activated) {
        // Deactivating sends nothing, because sendBeacon returns early once enabled is false.
        enabled = activated;
        sendBeacon(false);
    }

    public void setAuthToken(byte[] authToken) {
        this.authToken = authToken;
    }

    boolean isSshServerEnabled() {
        return sshServerEnabled;
    }

    /**
     * Copies an asset to dest unless dest already exists with a size equal to the stream's
     * available() count. Returns true only when it wrote the file; on an Exception it logs and
     * returns false. In both of those cases, when setExec is set, an existing non-executable dest
     * is made executable.
     */
    boolean copyFromAssets2(File dest, String src, boolean setExec) {
        boolean forceExtract = false;
        Exception failure;
        InputStream in = null;
        BufferedInputStream bufIn = null;
        FileOutputStream out = null;
        try {
            in = this.contextProvider.getContext().getAssets().open(src);

            if (dest.exists() && dest.length() == in.available()) {
                // Setting in to null makes the close below skip it after this early close.
                in.close();
                in = null;
            } else {
                out = new FileOutputStream(dest);
                bufIn = new BufferedInputStream(in);
                byte[] buf = new byte[2048];
                while (true) {
                    int len = bufIn.read(buf);
                    if (len <= 0) {
                        break;
                    }
                    out.write(buf, 0, len);
                }
                forceExtract = true;
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        } catch (Exception ex) {
            failure = ex;
            Log.d("Discovery", "copyFromAssets() fail: " + failure);
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
            if (setExec && dest.exists() && !dest.canExecute()) {
                dest.setExecutable(true);
            }
            return forceExtract;
        } catch (Throwable th) {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
            // Throwables that are not Exceptions propagate after both streams are closed.
            throw th;
        }
        if (setExec && dest.exists() && !dest.canExecute()) {
            dest.setExecutable(true);
        }
        return forceExtract;
    }

    boolean isBeaconResponse(byte[] buf, int len) {
        // Checks only the first two bytes, version 2 and type 0x0A; the rest of the reply is
        // ignored.
        return len >= 2
            // Version
            && buf.length >= 2 && buf[0] == 2
            // Beacon response
            && buf[1] == 0x0A;
    }

    /**
     * Resets the SSH settings. It clears the saved preferences, so loadPreferences later falls
     * back to the same values set here. Because sshServerEnabled ends false, it always stops
     * dropbear.
     */
    void setDefaultState2() {
        Log.d("Discovery", "setDefaultState()");

        sshServerEnabled = false;
        sshUser = "admin";
        sshPassword = "PLACEHOLDER_SSH_PASSWORD";
        sshPasswordCrypted = false;

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(contextProvider.getContext()).edit();

        editor.remove("enable_ssh_server");
        editor.remove(DropbearConfig.SSH_USERNAME);
        editor.remove(DropbearConfig.SSH_PASSWORD);
        editor.remove(DropbearConfig.SSH_PASSWORD_CRYPTED);
        editor.commit();
        if (sshServerEnabled) {
            startDropbear();
        } else {
            stopDropbear();
        }
    }

    /**
     * Saves the flag before acting on it, so loadPreferences restores it on the next configure.
     */
    void setSshServerEnabled(boolean enabled) {
        Log.d("Discovery", "setSSHServerEnabled() " + enabled);

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(contextProvider.getContext()).edit();
        editor.putBoolean("enable_ssh_server", enabled);
        editor.commit();
        this.sshServerEnabled = enabled;
        if (sshServerEnabled) {
            startDropbear();
        } else {
            stopDropbear();
        }
    }

    /** Initialize and start SSH server */
    public void startDropbear() {
        // Skips when the previous server's stdout reader is still alive or the server is disabled.
        // Otherwise it queues a kill of any stray dropbear ahead of the new server.
        if (!((sshThread != null) && (sshThread.isAlive())) && isSshServerEnabled()) {
            killDropbear();
            // A fresh runnable picks up the current credentials.
            sshRunnable = new DropbearRunnable(sshCallbacks);
            executor.execute(sshRunnable);
        }
    }

    public void stopDropbear() {
        killDropbear();
    }

    void killDropbear() {
        Log.d("Discovery", "kill dropbear");
        KillDropbearTask task = new KillDropbearTask(this, "ps dropbear", "ps dropbear");
        executor.execute(task);
    }

    String getDropbearDir() {
        return contextProvider.getContext().getFilesDir().getAbsolutePath() + File.separator + "dropbear";
    }

    void loadPreferences() {
        // Installing first puts any key generation tasks on the executor before a server task can
        // be queued.
        installDropbear();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(contextProvider.getContext());
        sshServerEnabled = sharedPref.getBoolean("enable_ssh_server", false);
        sshUser = sharedPref.getString(DropbearConfig.SSH_USERNAME, "admin");
        sshPassword = sharedPref.getString(DropbearConfig.SSH_PASSWORD, "PLACEHOLDER_SSH_PASSWORD");
        sshPasswordCrypted = sharedPref.getBoolean(DropbearConfig.SSH_PASSWORD_CRYPTED, false);

        Log.d("Discovery", "initDropbear -U " + sshUser);
    }

    void installDropbear() {
        new File(getDropbearDir()).mkdirs();
        copyFromAssets2(new File(getDropbearDir() + "/dropbear"), "dropbear/dropbear", true);
        copyFromAssets2(new File(getDropbearDir() + "/dropbearkey"), "dropbear/dropbearkey", true);
        String sk = SystemPropertyReader.getProperty(contextProvider.getContext(), "ro.product.board");
        // A null board property, or any value other than the one checked, selects the _mtk script
        // variants.
        if (sk == null || !sk.equals("capri")) {
            copyFromAssets2(new File(getDropbearDir() + "/syswrapper.sh"), "dropbear/syswrapper_mtk.sh", true);
            copyFromAssets2(new File(getDropbearDir() + "/launcher_cmd.sh"), "dropbear/launcher_cmd_mtk.sh", true);
        } else {
            copyFromAssets2(new File(getDropbearDir() + "/syswrapper.sh"), "dropbear/syswrapper.sh", true);
            copyFromAssets2(new File(getDropbearDir() + "/launcher_cmd.sh"), "dropbear/launcher_cmd.sh", true);
        }
        // Host keys are generated only when missing, on the shared executor, so they finish before
        // any dropbear start queued later.
        if (!new File(sshCallbacks.getDssKeyPath()).exists()) {
            String cmd = getDropbearDir() +
                    "/dropbearkey -t dss -f " + sshCallbacks.getDssKeyPath();
            ExecRunnable genTask = new ExecRunnable("generateHostKey", cmd);
            executor.execute(genTask);
        }
        if (!new File(sshCallbacks.getRsaKeyPath()).exists()) {
            String cmd = getDropbearDir() +
                    "/dropbearkey -t rsa -f " + sshCallbacks.getRsaKeyPath();
            ExecRunnable genTask = new ExecRunnable("generateHostKey", cmd);
            executor.execute(genTask);
        }
    }
}
