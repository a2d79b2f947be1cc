/*
 * Derives every dropbear file path from the owner's dropbear directory and reads the owner's SSH
 * credentials at call time, so a command built later picks up credentials changed in between. It
 * also logs dropbear's output and hands the output reader threads back to the owner.
 */
package com.alvavia.unifi.provision;

import android.util.Log;

import com.alvavia.unifi.util.LineReaderThread;

class DropbearConfig implements DropbearSettings
{
    final SshDiscovery owner;

    DropbearConfig(SshDiscovery owner) {
        this.owner = owner;
    }

    @Override
    public String getDssKeyPath() {
        return owner.getDropbearDir() + "/dropbear_dss_host_key";
    }

    @Override
    public String getRsaKeyPath() {
        return owner.getDropbearDir() + "/dropbear_rsa_host_key";
    }

    @Override
    public String getPidPath() {
        return owner.getDropbearDir() + "/dropbear.pid";
    }

    @Override
    public String getAuthorizedKeysPath() {
        return owner.getDropbearDir() + "/authorized_keys";
    }

    @Override
    public String getBinaryPath() {
        return owner.getDropbearDir() + "/dropbear";
    }

    @Override
    public int getPort() {
        // Fixed port; sendBeacon advertises the same 10022 when the SSH server is on.
        return 10022;
    }

    @Override
    public void setSshThreads(LineReaderThread stdoutReader, LineReaderThread stderrReader) {
        // startDropbear checks sshThread, the stdout reader, so it does not start a second server
        // while that reader is alive.
        owner.sshThread = stdoutReader;
        owner.sshMonitor = stderrReader;
    }

    @Override
    public void onStdOut(String line) {
        Log.d("Discovery", "onStdOut ssh: " + line);
    }

    @Override
    public void onStdErr(String line) {
        Log.d("Discovery", "onStdErr ssh: " + line);
    }

    @Override
    public String getUsername() {
        return owner.sshUser;
    }

    @Override
    public String getPassword() {
        return owner.sshPassword;
    }

    @Override
    public boolean isPasswordCrypted() {
        return owner.sshPasswordCrypted;
    }

    /**
     * Preference keys that SshDiscovery uses to load, save and reset the credentials.
     */
    static final String SSH_USERNAME = "ssh_username";
    static final String SSH_PASSWORD = "ssh_password";
    static final String SSH_PASSWORD_CRYPTED = "ssh_password_crypted";
}
