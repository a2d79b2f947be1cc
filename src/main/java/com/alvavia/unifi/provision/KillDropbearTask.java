/*
 * Runs a ps command and kills each listed process whose command is exactly the app's dropbear
 * binary path.
 */
package com.alvavia.unifi.provision;

import com.alvavia.unifi.util.ExecRunnable;

class KillDropbearTask extends ExecRunnable
{
    final SshDiscovery owner;
    int lineCount = 0;

    KillDropbearTask(SshDiscovery owner, String name, String cmd) {
        super(name, cmd);
        this.owner = owner;
    }

    @Override
    protected void onStdoutLine(String line) {
        // Skips the first line as the column header. With a limit of 9, the ninth field keeps the
        // rest of the line, and lines that fail to parse are ignored.
        if (lineCount > 0) {
            String[] parts = line.split("\\s+", 9);
            try {
                int pid = Integer.valueOf(parts[1]);
                String cmd = (parts.length < 9) ? null : parts[8];
                if (cmd != null && (owner.getDropbearDir() + "/dropbear").equals(cmd)) {
                    android.os.Process.killProcess(pid);
                }
            } catch (Exception e) {}
        }
        ++lineCount;
    }
}
