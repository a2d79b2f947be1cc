/*
 * Drives the BLF grid widget. onUpdate binds each widget's grid to BlfGridWidgetService and
 * installs a broadcast template, so a tapped cell comes back to this provider as DIAL_ACTION.
 * onReceive turns that broadcast into a call intent carrying a BlfBuddy. While any instance
 * exists, two static content observers watch the contacts and presence providers: onEnabled
 * registers them and onDisabled unregisters them.
 */
package com.alvavia.unifi.dashboard;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.RemoteViews;

import com.alvavia.unifi.contacts.BlfBuddy;
import com.alvavia.unifi.dashboard.sip.DhLog;
import com.alvavia.unifi.phone.database.PresenceContract;
import com.alvavia.uvp.R;

public class BlfGridWidgetProvider extends AppWidgetProvider
{
    private static final String LOG_TAG = BlfGridWidgetProvider.class.getSimpleName();

    AppWidgetManager widgetManager;
    ComponentName componentName;

    /**
     * Static so that the observers registered in onEnabled can be found and unregistered by
     * whichever provider instance later receives onDisabled.
     */
    static ContentObserver presenceObserver;
    static ContentObserver contactsObserver;

    @Override
    public void onAppWidgetOptionsChanged(Context context,AppWidgetManager appWidgetManager,int nWidgetId, Bundle newOptions)
    {
    }

    @Override
    public void onDisabled(Context context)
    {
        if (presenceObserver != null)
        {
            context.getContentResolver().unregisterContentObserver(presenceObserver);
            // Nulling the field lets a later onEnabled register fresh observers.
            presenceObserver = null;
        }
        if (contactsObserver != null)
        {
            context.getContentResolver().unregisterContentObserver(contactsObserver);
            contactsObserver = null;
        }
    }

    @Override
    public void onEnabled(Context context)
    {
        widgetManager = AppWidgetManager.getInstance(context);
        componentName = new ComponentName(context,BlfGridWidgetProvider.class);
        // A null Handler makes each onChange run on the thread that delivers the notification, not
        // on a looper.
        presenceObserver = new PresenceObserver(this,null);
        contactsObserver = new ContactsObserver(this,null);
        // notifyForDescendants is true, so changes to any URI below the base URI also notify.
        context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI,true,presenceObserver);
        context.getContentResolver().registerContentObserver(PresenceContract.PRESENCE_URI,true,contactsObserver);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals("com.alvavia.unifi.dashboard.DIAL_ACTION"))
        {
            String sipUri = intent.getStringExtra("com.alvavia.uvp.EXTRA_PROFILE_SIP_URI");
            String dialNumber = intent.getStringExtra("com.alvavia.uvp.EXTRA_NUMBER");
            // A missing presence status defaults to 0. The template built in onUpdate sets only
            // the action and the widget id.
            int	presenceState = intent.getIntExtra("com.alvavia.uvp.EXTRA_PRESENCE_STATUS",0);

            Intent dialIntent = new Intent(Intent.ACTION_CALL);
            // Only the number goes into the URI; for example, number 1001 gives sip:1001@.
            dialIntent.setData(Uri.parse("sip:"+dialNumber+"@"));
            dialIntent.putExtra("com.alvavia.uvp.EXTRA_PRESENCE", new BlfBuddy(sipUri, dialNumber, presenceState));
            // Needed because a broadcast receiver's Context is not an Activity.
            dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dialIntent);
        }

        // Lets the base class still dispatch the standard widget broadcasts to onUpdate, onEnabled
        // and onDisabled.
        super.onReceive(context,intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds)
    {
        DhLog.debug(LOG_TAG, "onUpdate");

        for(int cc=0;cc<appWidgetIds.length;cc++)
        {
            Intent	intent = new Intent(context,BlfGridWidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetIds[cc]);
            RemoteViews widget = new RemoteViews(context.getPackageName(),R.layout.widget_blf_grid);
            widget.setRemoteAdapter(appWidgetIds[cc],R.id.blf_grid_view,intent);
            widget.setEmptyView(R.id.blf_grid_view, R.id.empty_view);

            Intent notifyIntent = new Intent(context, BlfGridWidgetProvider.class);
            notifyIntent.setAction("com.alvavia.unifi.dashboard.DIAL_ACTION");
            notifyIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetIds[cc]);
            // Encoding the intent, including its widget-id extra, into its own data URI makes the
            // service intents for different widgets differ under Intent.filterEquals, which
            // ignores extras.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent and replaces its extras
            // with those of notifyIntent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0,notifyIntent,PendingIntent.FLAG_UPDATE_CURRENT);
            widget.setPendingIntentTemplate(R.id.blf_grid_view,pendingIntent);
            appWidgetManager.updateAppWidget(appWidgetIds[cc],widget);
        }

        super.onUpdate(context, appWidgetManager,appWidgetIds);
    }
}
