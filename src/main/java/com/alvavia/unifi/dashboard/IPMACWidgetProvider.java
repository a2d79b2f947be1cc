/*
 * Keeps every IP/MAC widget showing the device's current IP address and the address reported for
 * the eth0 interface. Both onUpdate and onReceive lead into updateIpMac. onReceive does so for any
 * broadcast the provider gets, before the base class dispatches it.
 */
package com.alvavia.unifi.dashboard;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.alvavia.unifi.util.NetInterfaceUtil;
import com.alvavia.unifi.util.NetworkUtil;
import com.alvavia.uvp.R;

public class IPMACWidgetProvider extends AppWidgetProvider
{
    private static final String LOG_TAG = IPMACWidgetProvider.class.getSimpleName();

    static ComponentName getProviderComponent(Context context)
    {
        return new ComponentName(context, IPMACWidgetProvider.class);
    }

    private void updateIpMac(Context cxt,AppWidgetManager appWidgetManager,int[] appWidgetIds)
    {
        // Builds a fresh RemoteViews for each id, so each widget's whole view is replaced rather
        // than patched.
        for(int appWidgetId : appWidgetIds)
        {
            RemoteViews remoteViews = new RemoteViews(cxt.getPackageName(),R.layout.widget_ip_mac);
            remoteViews.setTextViewText(R.id.id_ip, "IP:" + NetworkUtil.getIpAddress(true));
            remoteViews.setTextViewText(R.id.id_mac,"MAC:"+NetInterfaceUtil.getInterfaceAddress("eth0"));
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    @Override
    public void onEnabled(Context context)
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d(LOG_TAG, "onReceive intent:" + intent);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = getProviderComponent(context);
        // Looks up all placed instances itself, because arbitrary broadcasts carry no widget ids.
        // An empty array updates nothing.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        updateIpMac(context,appWidgetManager,appWidgetIds);

        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds)
    {
        updateIpMac(context,appWidgetManager,appWidgetIds);

        super.onUpdate(context, appWidgetManager,appWidgetIds);
    }
}
