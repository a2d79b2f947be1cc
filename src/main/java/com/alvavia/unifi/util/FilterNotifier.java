/*
 * Runs on the listener's handler and hands the filter task's type and filtered list to onResult.
 */
package com.alvavia.unifi.util;

class FilterNotifier implements Runnable {
    final FilterCallLogsRunnable task;

    FilterNotifier(FilterCallLogsRunnable task){
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.onResult(task.type, task.filtered);
    }
}
