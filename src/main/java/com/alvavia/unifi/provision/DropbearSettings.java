package com.alvavia.unifi.provision;

import com.alvavia.unifi.util.LineReaderThread;

/**
 * Paths, port, credentials and output hooks of the dropbear SSH server run by DropbearRunnable.
 */
interface DropbearSettings
{
    String getDssKeyPath();
    String getRsaKeyPath();
    String getPidPath();
    String getAuthorizedKeysPath();
    String getBinaryPath();
    int getPort();
    /**
     * Receives two reader threads, the first for stdout and the second for stderr.
     */
    void setSshThreads(LineReaderThread stdoutReader, LineReaderThread stderrReader);
    void onStdOut(String line);
    void onStdErr(String line);
    String getUsername();
    String getPassword();
    boolean isPasswordCrypted();
}
