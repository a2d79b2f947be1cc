/*
 * Serves the rows of the account-list widget and tells every such widget to re-query its list when
 * SIP registration or the profile set changes. onCreate registers this service with
 * SipListenerRegistry on a Handler and caches the widget manager and provider component that
 * refreshWidgets needs. onGetViewFactory passes this service to AccountListWidgetFactory. The
 * factoryCreated flag gates both the refreshes and the unregistration in onDestroy.
 */
package com.alvavia.unifi.dashboard;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViewsService;

import com.alvavia.sip.ISipBuddyInfo;
import com.alvavia.sip.SipProfileInfo;
import com.alvavia.uvp.R;
import com.alvavia.unifi.dashboard.sip.SipManagerProxy;
import com.alvavia.unifi.dashboard.sip.SipProfileListener;

import java.util.ArrayList;

public class AccountListWidgetService extends RemoteViewsService implements SipProfileListener
{
    public static final String LOG_TAG = AccountListWidgetService.class.getSimpleName();

    ComponentName componentName;
    Context context = null;
    boolean factoryCreated;
    AppWidgetManager widgetManager;
    /**
     * Snapshot of profiles rebuilt by loadSipProfiles; it is cleared first, so repeated loads
     * never accumulate earlier entries.
     */
    ArrayList sipProfiles = new ArrayList();
    Handler handler = new Handler();

    @Override
    public void onCreate()
    {
        super.onCreate();

        context = getApplicationContext();
        SipListenerRegistry.getInstance(context).addListener(context,handler,this);
        widgetManager = AppWidgetManager.getInstance(context);
        componentName = new ComponentName(context,AccountListWidgetProvider.class);
    }

    @Override
    public void onDestroy()
    {
        // The listener added in onCreate is removed here only while factoryCreated is false.
        if (!factoryCreated)
            SipListenerRegistry.getInstance(context).removeListener(context,handler,this);

        super.onDestroy();
    }

    void refreshWidgets()
    {
        // Asks for every widget id of the provider, not just one, so all account-list widgets
        // reload their collection.
        int[] wIds = widgetManager.getAppWidgetIds(componentName);
        widgetManager.notifyAppWidgetViewDataChanged(wIds,R.id.account_list_view);
    }

    @Override
    public void onRegistrationChanged()
    {
        Log.d(LOG_TAG, "onRegState mIsRemoteViewsFactoryCreated:" + factoryCreated);
        // Refreshes only once factoryCreated is set, so registration events before that change
        // nothing on screen.
        if (factoryCreated)
            refreshWidgets();

    }

    @Override
    public void onProfilesReloaded()
    {
        Log.d(LOG_TAG, "onReloadProfiles mIsRemoteViewsFactoryCreated:" + factoryCreated);
        if (factoryCreated)
            refreshWidgets();
    }

    @Override
    public void onBuddyBlfState(SipProfileInfo profile,ISipBuddyInfo buddy)
    {
    }

    @Override
    public void onMwiChanged()
    {
    }

    void loadSipProfiles()
    {
        SipManagerProxy sipService = SipManagerProxy.getInstance(context, handler);

        sipProfiles.clear();
        // A null proxy yields a count of 0, so the loop below never dereferences it.
        int profileCount = (sipService==null)? 0 : sipService.getProfileCount();
        Log.d(LOG_TAG, "loadSipProfiles count:" + profileCount);

        for (int cc=0; cc<profileCount; cc++)
           sipProfiles.add(sipService.getProfileAt(cc));
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        return new AccountListWidgetFactory(this,getApplicationContext(),intent);
    }
}
