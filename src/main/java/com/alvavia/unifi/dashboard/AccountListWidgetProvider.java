/*
 * Binds each account-list home-screen widget to a collection adapter served by
 * AccountListWidgetService, with an empty view shown while the list has no rows. The other
 * callbacks do nothing or defer to the base class.
 */
package com.alvavia.unifi.dashboard;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.alvavia.uvp.R;

public class AccountListWidgetProvider extends AppWidgetProvider
{
    private static final String LOG_TAG = AccountListWidgetProvider.class.getSimpleName();

    @Override
    public void onEnabled(Context context)
    {
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context,AppWidgetManager appWidgetManager,int nWidgetId, Bundle newOptions)
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds)
    {
        // Each widget id gets its own RemoteViews and service intent. The id travels as an extra
        // so that the service's factory can tell which widget it is filling.
        for(int cc=0;cc<appWidgetIds.length;cc++)
        {
            Intent	intent = new Intent(context,AccountListWidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetIds[cc]);
            RemoteViews widget = new RemoteViews(context.getPackageName(),R.layout.widget_account_list);
            widget.setRemoteAdapter(appWidgetIds[cc],R.id.account_list_view,intent);
            // Shown in place of the list whenever the adapter reports zero items.
            widget.setEmptyView(R.id.account_list_view, R.id.empty_view);
            appWidgetManager.updateAppWidget(appWidgetIds[cc],widget);
        }

        super.onUpdate(context, appWidgetManager,appWidgetIds);
    }
}
