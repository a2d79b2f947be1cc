/*
 * Dialog click handler that ends the task's activity with result code -1, whichever button was
 * pressed; the activity is read from the task when the click happens.
 */
package com.alvavia.unifi.provision;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final SignInTask task;

    FinishOnClickListener(final SignInTask task) {
        this.task = task;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        this.task.activity.setResult(-1);
        this.task.activity.finish();
    }
}
