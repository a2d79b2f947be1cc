/*
 * Runs on the callback's handler after the mark-read update and calls onFinished.
 */
package com.alvavia.unifi.util;

class MarkReadCompletion implements Runnable {
    final MarkReadRunnable task;

    MarkReadCompletion(MarkReadRunnable task){
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.onFinished();
    }
}
