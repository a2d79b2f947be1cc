package com.alvavia.unifi.dashboard;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.widget.RemoteViews;

import com.alvavia.sip.ISipBuddyInfo;
import com.alvavia.sip.SipProfileInfo;
import com.alvavia.unifi.dashboard.b.DataChangeListener;
import com.alvavia.unifi.dashboard.sip.SipManagerProxy;
import com.alvavia.unifi.dashboard.sip.SipProfileListener;
import com.alvavia.unifi.phone.widget.ActionBar;
import com.alvavia.uvp.R;

/**
 * Fills the dashboard (widget_layout): the default account with its registration state and
 * waiting voicemails, and the seven buttons, each a broadcast of its click action to the provider.
 * Once built for the service, it tells the service's listener of registration and MWI changes.
 */
public class WidgetUpdater implements SipProfileListener {

    /**
     * ACTIONS[i] belongs to BUTTONS[i]. Both arrays must keep the same length and order.
     */
    static final String[] ACTIONS = { "ubnt.action.phone.onclick", "ubnt.action.volume.onclick",
            "ubnt.action.miss_call.onclick", "ubnt.action.call_log.onclick", "ubnt.action.voicemail.onclick",
            "ubnt.action.contact.onclick", "ubnt.action.sip_settings.onclick" };
    static final int[] BUTTONS = { R.id.widget_phone, R.id.widget_volume, R.id.widget_missed_call,
            R.id.widget_call_log, R.id.widget_voicemail, R.id.widget_contact, R.id.widget_sip_settings };

    private static WidgetUpdater instance;

    final Context context;
    DataChangeListener listener;

    private WidgetUpdater(final Context context) {
        this.context = context;
    }

    public static synchronized WidgetUpdater getInstance(final Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds no receiver or activity.
            instance = new WidgetUpdater(context.getApplicationContext());
        }
        return instance;
    }

    public void applyTo(final RemoteViews views, final Class<?> provider) {
        for (int i = 0; i < ACTIONS.length; i++) {
            final Intent intent = new Intent(ACTIONS[i]).setClass(context, provider);
            // Request code i with FLAG_UPDATE_CURRENT gives each button the same PendingIntent on
            // every rebuild.
            views.setOnClickPendingIntent(BUTTONS[i],
                    PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        // Null until the SIP service is bound; the connect then reaches the listener.
        final SipProfileInfo profile = SipManagerProxy.getInstance(context, null).getCurrentProfile();
        // The click intents are already set, so the buttons work even when the profile is null or
        // unreachable. A RemoteException leaves the account views as they were.
        try {
            if (profile != null) {
                views.setImageViewResource(R.id.widget_account_state, ActionBar.getAccountStateIcon(context, profile, false));
                views.setTextViewText(R.id.widget_account_name, profile.getRealm());
                views.setTextViewText(R.id.widget_voicemail_count,
                        profile.isVoicemailWaiting() ? String.valueOf(profile.getVoicemailCount()) : "");
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * The root view, the service's local inflation of the same layout, is not needed: every
     * view is set through the remote views.
     */
    public RemoteViews build(final RemoteViews views, final View root, final Context context, final Handler handler,
            final DataChangeListener listener) {
        // Registers with the SIP side on the first build only. Later builds just replace the
        // listener that changes go to.
        if (this.listener == null) {
            SipListenerRegistry.getInstance(context).addListener(context, handler, this);
        }
        // Only the latest listener hears of changes.
        this.listener = listener;
        applyTo(views, DashboardWidgetProvider.class);
        return views;
    }

    void notifyListener() {
        // Changes that arrive before any build are dropped.
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    @Override
    public void onMwiChanged() {
        notifyListener();
    }

    @Override
    public void onRegistrationChanged() {
        notifyListener();
    }

    @Override
    public void onProfilesReloaded() {
        notifyListener();
    }

    /**
     * The dashboard shows no BLF state, so these events are ignored.
     */
    @Override
    public void onBuddyBlfState(final SipProfileInfo profile, final ISipBuddyInfo buddy) {
    }
}
