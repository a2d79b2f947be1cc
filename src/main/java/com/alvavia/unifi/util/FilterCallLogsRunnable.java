/*
 * In-memory filter that runs on the executor. It keeps the entries whose type equals the requested
 * type, then posts FilterNotifier to the listener's handler, so onResult receives the list on that
 * handler's thread.
 */
package com.alvavia.unifi.util;

import com.alvavia.unifi.contacts.CallLogEntry;

import java.util.ArrayList;

class FilterCallLogsRunnable implements Runnable {
    int type;
    ArrayList source = new ArrayList();
    ArrayList filtered = new ArrayList();
    /**
     * Built during field initialization with this task; it reads type and filtered only when the
     * handler runs it, after run has filled them.
     */
    Runnable notifyRunnable = new FilterNotifier(this);
    CallLogListener listener;

    public FilterCallLogsRunnable(int type, ArrayList source, CallLogListener listener){
        this.type = type;
        this.source = source;
        this.listener = listener;
    }

    @Override
    public void run() {

        // type 0 passes every entry through unfiltered
        if(type == 0){
            // Assigns the caller's own list rather than a copy, so later changes to source show up
            // in the result.
            filtered = source;
            listener.getHandler().post(notifyRunnable);
        } else {
            for(int i=0; i<source.size(); i++){
                CallLogEntry entry = (CallLogEntry)source.get(i);
                // Null entries are dropped: types [1, 3, null, 3] filtered by 3 keep two entries.
                if(entry != null && entry.type == type) filtered.add(entry);
            }

            listener.getHandler().post(notifyRunnable);
        }
    }


}
