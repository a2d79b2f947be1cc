/*
 * Keeps the BLF presence state that the grid widget's factory reads, and tells every BLF grid
 * widget to re-query when that state changes. After onCreate registers the service with
 * SipListenerRegistry, registration and profile events replace presenceTable wholesale from
 * SipManagerProxy. A single buddy event instead updates the matching entry of presenceList and
 * presenceTable in place. onGetViewFactory passes this service to BlfGridWidgetFactory.
 * factoryCreated gates the per-buddy path and the unregistration in onDestroy.
 */
package com.alvavia.unifi.dashboard;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViewsService;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;
import com.alvavia.sip.ISipBuddyInfo;
import com.alvavia.sip.SipProfileInfo;
import com.alvavia.unifi.contacts.BlfBuddy;
import com.alvavia.unifi.dashboard.sip.SipManagerProxy;
import com.alvavia.unifi.dashboard.sip.SipProfileListener;
import com.alvavia.unifi.presence.CallPresenceHelper;
import com.alvavia.unifi.util.BitmapCache;
import com.alvavia.uvp.R;

import java.util.ArrayList;
import java.util.Iterator;

public class BlfGridWidgetService extends RemoteViewsService implements SipProfileListener
{
    public static final String LOG_TAG = BlfGridWidgetService.class.getSimpleName();

    ArrayList presenceList = new ArrayList();
    BitmapCache photoCache;
    int photoSize;
    Handler handler = new Handler();
    /**
     * Rows are subscribe URIs, columns are buddy numbers, and values are presence statuses.
     */
    Table presenceTable = HashBasedTable.create();

    AppWidgetManager widgetManager = null;
    ComponentName componentName = null;
    Context context = null;
    boolean factoryCreated;
    /**
     * Counts notifications sent from updateBuddyPresence; it is reset only in onCreate.
     */
    int bufferedNotifyCount;

    @Override
    public void onCreate()
    {
        super.onCreate();

        context = getApplicationContext();
        SipListenerRegistry.getInstance(context).addListener(context,handler,this);
        widgetManager = AppWidgetManager.getInstance(context);
        componentName = new ComponentName(context,BlfGridWidgetProvider.class);
        photoCache = new BitmapCache(256*1024*1024);
        photoSize = getResources().getDimensionPixelSize(R.dimen.general_list_item_photo_size);
        bufferedNotifyCount = 0;
    }

    @Override
    public void onDestroy()
    {
        if (!factoryCreated)
            SipListenerRegistry.getInstance(context).removeListener(context,handler,this);

        super.onDestroy();
    }

    @Override
    public void onMwiChanged()
    {
    }

    @Override
    public void onRegistrationChanged()
    {
        Log.d(LOG_TAG,"onRegState");
        // Unlike onBuddyBlfState, this reload runs whether or not factoryCreated is set.
        reloadPresenceTable();
    }

    @Override
    public void onProfilesReloaded()
    {
        Log.d(LOG_TAG,"onReloadProfiles");
        reloadPresenceTable();
    }

    @Override
    public void onBuddyBlfState(SipProfileInfo profile,ISipBuddyInfo buddy)
    {
        Log.d(LOG_TAG, "onBuddyBlfState mIsRemoteViewsFactoryCreated:" + factoryCreated);

        if (!factoryCreated)
            return;

        // Any exception from the buddy accessors or the update is swallowed, so one bad event
        // cannot end the callback with an error.
        try
        {
            updateBuddyPresence(CallPresenceHelper.buildSipUri(profile),buddy.getUri(),buddy.getTimestamp(),buddy.getGroup());
        }
        catch(Exception e)
        {
        }
    }

    void reloadPresenceTable()
    {
        SipManagerProxy sipService = SipManagerProxy.getInstance(context, handler);
        // Replaces the table object rather than merging into it, so entries for buddies that are
        // gone disappear.
        presenceTable = sipService.getBuddyTable();
        notifyWidgetsChanged();
    }

    private void updateBuddyPresence(String profileUrl,String buddyUrl,long timestamp,String sipText)
    {
        Iterator pos = presenceList.iterator();
        while(pos.hasNext())
        {
            BlfBuddy buddy = (BlfBuddy)pos.next();
            // A buddy matches only if its subscribe URI equals the profile URI and its number
            // equals the buddy URI. The first match wins.
            if ((buddy != null)
                    && (TextUtils.equals(profileUrl,buddy.subscribeUri))
                    && (TextUtils.equals(buddy.number,buddyUrl)))
            {
                buddy.pinned = BlfBuddy.statusFromState(sipText);
                presenceTable.put(buddy.subscribeUri,buddy.number,buddy.pinned);
                Log.d(LOG_TAG, "notifyAppWidgetViewDataChanged mBufferedNotifyDataSetChangedCount:" + bufferedNotifyCount);

                // Caps notifications at five per service lifetime. Counts 0 through 4 each notify
                // and increment; from 5 on, the table still changes but widgets are not told.
                if (bufferedNotifyCount <= 4)
                {
                    notifyWidgetsChanged();
                    bufferedNotifyCount += 1;
                }

                break;
            }
        }
    }

    void notifyWidgetsChanged()
    {
        int[] wIds = widgetManager.getAppWidgetIds(componentName);
        widgetManager.notifyAppWidgetViewDataChanged(wIds,R.id.blf_grid_view);
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        return new BlfGridWidgetFactory(this,getApplicationContext(),intent);
    }
}
