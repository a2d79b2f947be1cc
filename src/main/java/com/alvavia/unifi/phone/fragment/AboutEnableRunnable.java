/*
 * Runnable that switches the About screen's log preference back to enabled each time it runs.
 */
package com.alvavia.unifi.phone.fragment;

class AboutEnableRunnable implements Runnable {
    final AboutPreferenceFragment fragment;

    AboutEnableRunnable(final AboutPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.enableLogPreference.setEnabled(true);
    }
}
