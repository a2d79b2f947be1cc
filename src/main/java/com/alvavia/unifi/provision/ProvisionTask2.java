/*
 * Reads SIP settings from the TR-069 provider and turns them into account commands. Each voice
 * profile, numbered from 1, yields a SipProfile, and each of its lines yields a SipLine. Each
 * SipLine is stored in the provisioner's map under a running index. Only after every read succeeds
 * does it call clearSipAccount4 and then addSipAccount4 once per stored line.
 */
package com.alvavia.unifi.provision;

import android.util.Log;

class ProvisionTask2 implements Runnable
{
    final SipProvisioner provisioner;

    ProvisionTask2(SipProvisioner provisioner) {
        this.provisioner = provisioner;
    }

    @Override
    public void run() {
        // Counts lines across all profiles starting from 0. It stays -1 when there are none, so
        // the add loop runs zero times.
        int lineIndex = -1;
        try {
            String numPath = this.provisioner.servicePath + "VoiceProfileNumberOfEntries";
            int vpSize = this.provisioner.provider.getCountByKey(numPath);
            Log.d("CwmpProvisioner", "VoiceProfileNumberOfEntries= " + vpSize);

            for (int i = 0; i < vpSize; i++ ) {
                int pos = i + 1;
                SipProfile sProfile = new SipProfile();

                sProfile.server = this.provisioner.provider.getKeyAt(pos);
                // The value is turned into a string, so 5060 gives "5060", and addSipAccount4 then
                // sends host:5060.
                sProfile.serverPort = (this.provisioner.provider.getCountAt(pos) + "");
                sProfile.proxy = this.provisioner.provider.getLabel(pos);
                sProfile.proxyPort = (this.provisioner.provider.getFlagAt(pos) + "");
                // The empty timeout fails to parse in addSipAccount4, which then still sends the
                // default of 3600.
                sProfile.timeout = "";

                String linesPath = this.provisioner.profilePath + pos + ".NumberOfLines";
                int linesSize = this.provisioner.provider.getCountByKey(linesPath);
                Log.d("CwmpProvisioner", "NumberOfLines= " + linesSize);

                for (int j = 0; j < linesSize; j++) {
                    ++lineIndex;
                    int childIndex = j + 1;
                    SipLine sLine = new SipLine();
                    sLine.cwmpLinePath = (this.provisioner.profilePath + pos + ".Line." + childIndex + ".");
                    sLine.profile = sProfile;

                    sLine.authName = this.provisioner.provider.getTypeAt(pos, childIndex);
                    sLine.password = this.provisioner.provider.getLabelAt(pos, childIndex);
                    sLine.uri = this.provisioner.provider.getDetailAt(pos, childIndex);
                    sLine.displayName = this.provisioner.provider.getKeyAtPair(pos, childIndex);

                    if ((this.provisioner.provider.getExtraAt(pos, childIndex) != null) && (!this.provisioner.provider.getExtraAt(pos, childIndex).equals(""))) {
                        sLine.displayName = this.provisioner.provider.getExtraAt(pos, childIndex);
                    }

                    sLine.voicemail = this.provisioner.provider.getSummaryAt(pos, childIndex);

                    // Example: profiles with two lines and one line give keys "0", "1" and "2",
                    // which become account indices 0 to 2.
                    this.provisioner.lines.put("" + lineIndex, sLine);
                    sLine.enabled = this.provisioner.provider.getEntryName(pos, childIndex);
                    this.provisioner.lines.put("" + lineIndex, sLine);
                }
            }
        } catch (Exception localException2) {
            // Any failure returns before the clear, so no clear or add is sent and entries already
            // put in the map go unused.
            Log.d("CwmpProvisioner", "mProvisionRunnable execpt= " + localException2);
            return;
        }

        this.provisioner.clearSipAccount4(this.provisioner.context);

        // Only keys up to lineIndex are read; higher keys left from an earlier pass stay in the
        // map unused.
        for (int i = 0; i <= lineIndex; i++) {
            SipLine sipline = (SipLine)this.provisioner.lines.get("" + i);
            this.provisioner.addSipAccount4(this.provisioner.context, sipline, i);
        }
    }
}
