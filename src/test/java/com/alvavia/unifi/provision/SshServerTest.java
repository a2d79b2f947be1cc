package com.alvavia.unifi.provision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.alvavia.stubs.BeaconListenerStandIn;
import com.alvavia.stubs.LoopbackLan;
import com.alvavia.unifi.phone.PhoneHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** The SSH server (the dropbear stand-in in the app's assets) of the service as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class SshServerTest {

    /**
     * Polls up to 100 times, 100 ms apart (10 s), then asserts, so a timeout fails the test.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    InformService service;
    SshDiscovery ssh;

    @Before
    public void startService() throws Exception {
        // With the phone's identity cache there, init2 configures the SSH discovery.
        PhoneHost.identity();
        service = Robolectric.buildService(InformService.class).create().get();
        ssh = service.provisionController;
    }

    /** The started server's pid, from its pid file. */
    int startedPid() throws Exception {
        File pidFile = new File(ssh.sshCallbacks.getPidPath());
        // The file can exist before the pid is written, so the wait is for content, not for the
        // file.
        waitFor(() -> pidFile.length() > 0);
        return Integer.parseInt(new String(Files.readAllBytes(pidFile.toPath())).trim());
    }

    @Test
    public void theServerStartsAndStopsWithItsSetting() throws Exception {
        ssh.setSshServerEnabled(true);
        int pid = startedPid();
        try {
            assertTrue(new File(ssh.sshCallbacks.getRsaKeyPath()).exists());
            // This reads the host's real process table: cmdline holds the NUL-separated arguments,
            // the first being the program that was run.
            String cmdline = new String(Files.readAllBytes(Paths.get("/proc/" + pid + "/cmdline")), StandardCharsets.UTF_8);
            assertEquals(ssh.sshCallbacks.getBinaryPath(), cmdline.split("\0")[0]);

            ssh.setSshServerEnabled(false);
            waitFor(() -> ShadowProcess.wasKilled(pid));
            // The default is true, so reading false shows the setting was written.
            assertEquals(false, PreferenceManager.getDefaultSharedPreferences(service).getBoolean("enable_ssh_server", true));
        } finally {
            // Robolectric's Process.killProcess only records the kill; the host's part is done here.
            ProcessHandle.of(pid).ifPresent(ProcessHandle::destroy);
        }
    }

    @Test
    public void aBeaconTheControllerAnswersTurnsTheServerOn() throws Exception {
        LoopbackLan.install();
        try (BeaconListenerStandIn controller = new BeaconListenerStandIn()) {
            ssh.setAuthToken(new byte[] {127, 0, 0, 1});
            // As the discovery thread does after an inform in state 1.
            ssh.setActivated(true);

            assertEquals(1, controller.beacons.size());
            assertTrue(ssh.isSshServerEnabled());
            // The real server process is ended here, since the test leaves it running.
            ProcessHandle.of(startedPid()).ifPresent(ProcessHandle::destroy);
        }
    }
}
