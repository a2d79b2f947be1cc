/*
 * Notified when a SIP profile row is picked and when the profile dialog closes.
 */
package com.alvavia.unifi.phone.dialog;

public interface ProfileSelectCallback {

    public void onProfileSelected(int index);

    public void onDismissed();
}
