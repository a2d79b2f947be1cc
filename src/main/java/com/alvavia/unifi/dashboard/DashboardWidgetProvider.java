/*
 * Turns the dashboard widget's button broadcasts into click tasks that run on one shared
 * background thread, and rebuilds the widget views on update and on resize. The worker
 * HandlerThread and its Handler are static: the first constructor call creates them, and every
 * later provider object reuses them for the life of the process. On an update,
 * DashboardWidgetService is started with the full id array first. Then each id gets its own
 * RemoteViews, filled from WidgetUpdater. onReceive handles the custom click actions before
 * handing the intent to the base class, which dispatches the standard widget broadcasts to
 * onUpdate and onAppWidgetOptionsChanged.
 */
package com.alvavia.unifi.dashboard;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.alvavia.unifi.dashboard.a.CallLogClickTask;
import com.alvavia.unifi.dashboard.a.ContactClickTask;
import com.alvavia.unifi.dashboard.a.MissedCallClickTask;
import com.alvavia.unifi.dashboard.a.PhoneClickTask;
import com.alvavia.unifi.dashboard.a.SipSettingsClickTask;
import com.alvavia.unifi.dashboard.a.VoicemailClickTask;
import com.alvavia.unifi.dashboard.a.VolumeClickTask;
import com.alvavia.unifi.dashboard.sip.DhLog;
import com.alvavia.uvp.R;

public class DashboardWidgetProvider extends AppWidgetProvider {

	/**
	 * Static, so the system can create a new provider object for each broadcast and still use one
	 * queue. Posted tasks run one at a time in posting order.
	 */
	private static Handler workerHandler;
    private static HandlerThread workerThread;

    public DashboardWidgetProvider () {
        super();
        // 작업 스레드는 한 번만 만든다.
        if (workerThread == null) {
            // start() must come before getLooper(), because HandlerThread returns no looper for a
            // thread that has not been started.
            workerThread = new HandlerThread("DashboardWidgetProvider-worker");
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
        }
    }

    //--------------------------------------------------------------------------

    /**
     * 뷰 생성.
     */
    private RemoteViews buildRemoteViews (Context context, int appWidgetId) {

        Intent serviceIntent = new Intent(context, DashboardWidgetService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

        // A fresh RemoteViews is built on each call and holds only what applyTo writes into it.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

        // 새 데이터를 반영한다.
        WidgetUpdater updater = WidgetUpdater.getInstance(context);
        // The provider class is passed along with the views, and the shared WidgetUpdater for this
        // context writes its current data into them.
        updater.applyTo(remoteViews, DashboardWidgetProvider.class);

        return remoteViews;
    }

    //--------------------------------------------------------------------------

    /**
     * 서비스 구동.
     */
    private void startServiceForIds(Context context, int[] appWidgetIds) {

        // A null context skips the service start, but onUpdate still goes on to update each
        // widget.
        if (context != null) {
            // The application context is used so the service intent is not tied to the receiver's
            // short-lived context.
            Intent intent = new Intent(context.getApplicationContext(), DashboardWidgetService.class);
            // The whole id array goes to the service in one extra.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

            context.startService(intent);
        }
    }

    //--------------------------------------------------------------------------
    // AppWidgetProvider 오버라이드
    //--------------------------------------------------------------------------

    /**
     * 위젯 옵션 변경 시 호출.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {

        // A resize or option change rebuilds the full view for just that one widget id.
        RemoteViews remoteViews = buildRemoteViews(context, appWidgetId);
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    //--------------------------------------------------------------------------

    @Override
    public void onEnabled(Context context) {

    }

    //--------------------------------------------------------------------------

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // An intent with no action returns here, so super.onReceive is skipped too.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        DhLog.debug("DhWigtPrvr", "onReceive.action: " + action);

        // Each known action maps to exactly one task, posted to the worker thread so the broadcast
        // returns quickly. An unknown action posts nothing and only reaches super.
        if ("ubnt.action.phone.onclick".equals(action)) {
            workerHandler.post(new PhoneClickTask(context));
        }
        else if ("ubnt.action.volume.onclick".equals(action)) {
            workerHandler.post(new VolumeClickTask(context));
        }
        else if ("ubnt.action.miss_call.onclick".equals(action)) {
            workerHandler.post(new MissedCallClickTask(context));
        }
        else if ("ubnt.action.call_log.onclick".equals(action)) {
            workerHandler.post(new CallLogClickTask(context));
        }
        else if ("ubnt.action.voicemail.onclick".equals(action)) {
            workerHandler.post(new VoicemailClickTask(context));
        }
        else if ("ubnt.action.contact.onclick".equals(action)) {
        	workerHandler.post(new ContactClickTask(context));
        }
        else if ("ubnt.action.sip_settings.onclick".equals(action)) {
        	workerHandler.post(new SipSettingsClickTask(context)); 
        }

        // The base class runs after the custom dispatch. It routes the standard widget broadcasts
        // to the overridden callbacks.
        super.onReceive(context, intent);
    }

    //--------------------------------------------------------------------------

    @Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

    	DhLog.debug("DhWigtPrvr", "onUpdate");
    	// The service is started before the loop, and its onStartCommand pushes views to every
    	// widget of this provider as well.
    	startServiceForIds(context, appWidgetIds);

        // Each id is built and pushed separately. For ids {3, 7}, buildRemoteViews runs twice and
        // updateAppWidget is called twice.
        for (int i = 0; i < appWidgetIds.length; i++) {
            RemoteViews remoteViews = buildRemoteViews(context, appWidgetIds[i]);
            appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
