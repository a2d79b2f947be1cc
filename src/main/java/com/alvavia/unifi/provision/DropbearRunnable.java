/*
 * Runs the dropbear server as a child process and forwards each stdout and stderr line to a
 * settings object. The command line is built once in the constructor from those settings. On
 * completion the two line-reader threads are handed back through the settings.
 */
package com.alvavia.unifi.provision;

import android.util.Log;

import com.alvavia.unifi.util.ExecRunnable;

import java.util.Locale;

public class DropbearRunnable extends ExecRunnable
{
    DropbearSettings settings;

    public DropbearRunnable(DropbearSettings settings) {
        super("dropbear", null);
        this.settings = settings;
        // Because the command is built here, later credential changes need a new instance, and
        // startDropbear creates one each time.
        this.command = buildCommand();
        Log.d("DropbearRunnable", "dropbear cmd -U " + this.settings.getUsername());
    }

    @Override
    protected void onStdoutLine(String line) {
        settings.onStdOut(line);
    }

    @Override
    protected void onStderrLine(String line) {
        settings.onStdErr(line);
    }

    @Override
    protected void onComplete() {
        settings.setSshThreads(
            stdoutReader, stderrReader
        );
    }

    @Override
    public void run() {
        Log.d("DropbearRunnable", "start dropbear");
        super.run();
    }

    String buildCommand() {
        // The app's own UID is passed for both -U and -G.
        String uid = String.valueOf(android.os.Process.myUid());
        String cmd = String.format(Locale.getDefault(),
            "%s -d %s -r %s -p %d -P %s -R %s -A -N %s -U %s -G %s",
            settings.getBinaryPath(), settings.getDssKeyPath(), settings.getRsaKeyPath(),
            settings.getPort(), settings.getPidPath(), settings.getAuthorizedKeysPath(),
            settings.getUsername(), uid, uid
        );
        // -c takes a crypted password and -C a plain one.
        if (settings.isPasswordCrypted()) {
            cmd += " -c " + settings.getPassword();
        } else {
            cmd += " -C " + settings.getPassword();
        }
        return cmd;
    }
}
