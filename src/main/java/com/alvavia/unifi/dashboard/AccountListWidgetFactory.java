/*
 * Supplies one list-row RemoteViews per SIP account for a home-screen collection widget, reading
 * the account list held by the owning AccountListWidgetService. The widget host calls onCreate
 * first, then onDataSetChanged to have the service reload its profiles, then getCount and
 * getViewAt for each row. onDestroy empties the shared list. The service's factoryCreated flag is
 * true between onCreate and onDestroy.
 */
package com.alvavia.unifi.dashboard;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.alvavia.sip.SipProfileInfo;
import com.alvavia.unifi.phone.widget.ActionBar;
import com.alvavia.uvp.R;

/**
 * Provides views for AccountListWidgetService.
 */
class AccountListWidgetFactory implements RemoteViewsService.RemoteViewsFactory {

    /**
     * Owner whose sipProfiles list and factoryCreated flag this factory reads and writes.
     */
    final AccountListWidgetService service;
    private Context context;
    private int appWidgetId;

    public AccountListWidgetFactory(final AccountListWidgetService service, final Context context, final Intent intent) {
        this.service = service;
        this.context = context;
        // Falls back to INVALID_APPWIDGET_ID when the launching intent carries no widget id.
        this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public int getCount() {
        return service.sipProfiles.size();
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host show its default loading view.
        return null;
    }

    @Override
    public RemoteViews getViewAt(final int position) {
        final RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.item_widget_account_list);
        try {
            // Guards against a position outside the list, e.g. when the list shrank between
            // getCount and this call; such a row is returned with the layout's default content.
            if (position >= 0 && position < service.sipProfiles.size()) {
                final SipProfileInfo profile = (SipProfileInfo) service.sipProfiles.get(position);
                // Something in this block can throw RemoteException, and the catch returns
                // whatever was filled in up to that point.
                rv.setImageViewResource(R.id.image_account_state, ActionBar.getAccountStateIcon(context, profile, true));
                rv.setTextViewText(R.id.widget_item, profile.getRealm());
                rv.setTextViewText(R.id.text_account_extension, profile.getProxy());
            }
        } catch (RemoteException e) {
            // ignore
        }

        return rv;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onCreate() {
        service.factoryCreated = true;
    }

    @Override
    public void onDataSetChanged() {
        Log.d(AccountListWidgetService.LOG_TAG, "onDataSetChanged");
        // Refreshes service.sipProfiles before the host asks for the count and rows again.
        service.loadSipProfiles();
    }

    @Override
    public void onDestroy() {
        // Empties the shared list so getCount reports zero after the factory is destroyed.
        service.sipProfiles.clear();
        service.factoryCreated = false;
    }

}
