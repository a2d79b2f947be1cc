/*
 * Keeps the dashboard widgets current from a long-lived service. onCreate prepares one RemoteViews
 * and a real View inflated from the widget layout. Each start command or data-change callback
 * passes these, a Handler and the service itself to WidgetUpdater.build, then pushes the result to
 * every widget registered for DashboardWidgetProvider. Passing itself as the DataChangeListener
 * lets onDataChanged trigger the same refresh later. List content comes from WidgetViewsFactory
 * through onGetViewFactory.
 */
package com.alvavia.unifi.dashboard;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.alvavia.unifi.dashboard.b.DataChangeListener;
import com.alvavia.unifi.dashboard.sip.DhLog;
import com.alvavia.uvp.R;

public class DashboardWidgetService extends RemoteViewsService implements DataChangeListener {

	/**
	 * 업데이트 대상 위젯을 받기 위해 필요하다.
	 */
	private AppWidgetManager appWidgetManager = null;

	/**
	 * 업데이트 대상 위젯을 받기 위해 필요하다.
	 */
	private ComponentName providerName = null;

	/**
	 * 위젯 화면을 빌드할 때 사용된다.
	 */
	private RemoteViews remoteViews = null;

	/**
	 * remote-view 빌드할 때 필요하다.
	 */
	private View rootView = null;

	/**
	 * remote-view 빌드할 때 필요하다.
	 */
	private Context context = null;

	/**
	 * remote-view 빌드할 때 전달된다.
	 */
	private Handler handler = new Handler();

	//--------------------------------------------------------------------------

	private void updateWidgets () {

		WidgetUpdater updater = WidgetUpdater.getInstance(context);
		// "this" is handed over as the DataChangeListener, so later data changes come back through
		// onDataChanged. The fields it passes are only set in onCreate, so this must not run
		// before it.
		RemoteViews views = updater.build(this.remoteViews, this.rootView, this.context, this.handler, this);

		// DashboardWidgetProvider 에 등록된 위젯 정보가 들어옴.
		int appWidgetIds[] = appWidgetManager.getAppWidgetIds(providerName);

		// One built RemoteViews is applied to all ids in a single call.
		appWidgetManager.updateAppWidget(appWidgetIds, views);
	}

	// DataChangeListener 구현
	//--------------------------------------------------------------------------

	@Override
	public void onDataChanged() {

		DhLog.debug("DhWigtServ", "onSomethingChanged");
		updateWidgets();
	}

	// RemoteViewService 오버라이드
	//--------------------------------------------------------------------------

	@Override
	public void onCreate () {

		super.onCreate();
		DhLog.debug("DhWigtServ", "onCreate");

		String pkg = this.getApplicationContext().getPackageName();
		// The application context is kept for the whole lifetime of the service.
		this.context = this.getApplicationContext();
		this.appWidgetManager = AppWidgetManager.getInstance(context);
		this.providerName = new ComponentName(context, DashboardWidgetProvider.class);

		this.remoteViews = new RemoteViews(pkg, R.layout.widget_layout);
		// apply() inflates the layout with no parent into a real View. It must run after
		// remoteViews is assigned on the line above.
		this.rootView = remoteViews.apply(context, null);
	}

	//--------------------------------------------------------------------------

    @Override
    public void onDestroy () {

        super.onDestroy();
        DhLog.debug("DhWigtServ", "onDestroy");
    }

	//--------------------------------------------------------------------------

    @Override
    public RemoteViewsFactory onGetViewFactory (Intent intent) {

    	DhLog.debug("DhWigtServ", "onGetViewFactory");
        // Each request gets a new factory with the application context and the caller's intent,
        // which can carry the widget id.
        return new WidgetViewsFactory(this.getApplicationContext(), intent);
    }

	//--------------------------------------------------------------------------

    @Override
    public int onStartCommand (Intent intent, int flags, int startId) {

    	DhLog.debug("DhWigtServ", "onStartCommand");

    	// views, rootView 는 onCreate 에서 준비되었음.
        updateWidgets();
        return super.onStartCommand(intent, flags, startId);
    }

	//--------------------------------------------------------------------------

    @Override
    public boolean onUnbind(Intent intent) {

        DhLog.debug("DhWigtServ", "onUnbind");
        return super.onUnbind(intent);
    }
}
