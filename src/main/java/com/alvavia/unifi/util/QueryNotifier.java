/*
 * Runs on the listener's handler and hands the query task's results list to onLoaded.
 */
package com.alvavia.unifi.util;

class QueryNotifier implements Runnable {
    final QueryCallLogsRunnable task;

    QueryNotifier(QueryCallLogsRunnable task){
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.onLoaded(task.results);
    }
}
