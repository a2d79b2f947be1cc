/*
 * Static entry point that queues call-log work on one shared background thread, so queries,
 * in-memory filtering, deletes, marking missed calls read and counting never run on the caller's
 * thread. Tasks run one at a time in the order they were submitted. Query, filter and mark-read
 * tasks report back by posting a notifier to the handler that their listener supplies, so results
 * arrive on that handler's thread. Deletes report nothing.
 */
package com.alvavia.unifi.util;

import android.content.Context;
import android.provider.CallLog;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CallLogManager {
    /**
     * A single worker thread keeps submission order, so a delete queued before a query is finished
     * before that query starts.
     */
    static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Columns fetched for every row that CallLogEntry.fromCursor turns into an entry.
     */
    final static String[] CALL_LOG_COLUMNS = new String[]{CallLog.Calls._ID, CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER,
        CallLog.Calls.TYPE, CallLog.Calls.NEW, CallLog.Calls.IS_READ, CallLog.Calls.DURATION,
        CallLog.Calls.DATE, CallLog.Calls.CACHED_NUMBER_LABEL, CallLog.Calls.VOICEMAIL_URI, };
    /** Selects the missed calls not read yet. */
    final static String UNREAD_MISSED = CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE + " AND (" + CallLog.Calls.IS_READ + " IS null OR " + CallLog.Calls.IS_READ + "=0)";

    /**
     * Type 0 loads every call; incoming, outgoing and missed filter on TYPE; any other type still
     * calls onLoaded, with an empty list.
     */
    public static void queryCallLogs(int type, CallLogQueryListener callback){
        executor.execute(new QueryCallLogsRunnable(type, callback));

    }

    /**
     * Filters an already loaded list in memory without touching the provider; type 0 hands back
     * the same list object.
     */
    public static void filterCallLogs(int type, ArrayList data, CallLogListener callback){
        executor.execute(new FilterCallLogsRunnable(type, data, callback));
    }

    /**
     * Only type 0 (everything) and the missed type delete rows; any other type is logged and
     * ignored.
     */
    public static void deleteCallLogsByType(Context context, int type){
        executor.execute(new DeleteCallLogsByTypeRunnable(context, type));
    }

    /**
     * There is no completion callback, so callers are not told when the row is gone.
     */
    public static void deleteCallLog(Context context, long id){
        executor.execute(new DeleteCallLogRunnable(context, id));
    }

    public static void markCallLogsRead(CallLogCallback callback){
        executor.execute(new MarkReadRunnable(callback));
    }

    public static void countCallLogs(CountCallback callback){
        executor.execute(new CountCallLogsRunnable(callback));
    }
}
