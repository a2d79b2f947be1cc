/*
 * Drives each home-screen widget the way a launcher would: Robolectric's AppWidgetManager shadow
 * creates the widget and renders its RemoteViews, collection widgets have their RemoteViewsService
 * bound and their factory loaded by hand, and clicks are followed to the activity or broadcast
 * they start. setUp resets two process-wide singletons and installs PhoneHost with one registered
 * SIP account, "Reception" at extension 101, which the tests read back. Clicks are handled off the
 * main thread, so nextStartedActivity polls the looper and the started-activity queue until an
 * intent appears. The BLF test also runs MainActivity, because the call is checked only after the
 * tap's started intent reaches it.
 */
package com.alvavia.unifi.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import com.alvavia.sipservice.SipServiceStandIn;
import com.alvavia.unifi.contacts.BlfBuddy;
import com.alvavia.unifi.dashboard.AccountListWidgetProvider;
import com.alvavia.unifi.dashboard.AccountListWidgetService;
import com.alvavia.unifi.dashboard.BlfGridWidgetConfigure;
import com.alvavia.unifi.dashboard.BlfGridWidgetProvider;
import com.alvavia.unifi.dashboard.BlfGridWidgetService;
import com.alvavia.unifi.dashboard.DashboardWidgetProvider;
import com.alvavia.unifi.dashboard.DashboardWidgetService;
import com.alvavia.unifi.dashboard.IPMACWidgetProvider;
import com.alvavia.unifi.dashboard.WidgetUpdater;
import com.alvavia.unifi.dashboard.sip.SipManagerProxy;
import com.alvavia.unifi.phone.database.PresenceContract;
import com.alvavia.unifi.phone.fragment.ItspPreferenceFragment;
import com.alvavia.unifi.util.NetInterfaceUtil;
import com.alvavia.unifi.util.NetworkUtil;
import com.alvavia.uvp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

/** The home-screen widgets, with Robolectric's AppWidgetManager as the launcher. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenWidgetsTest {

    private Application app;
    /**
     * The SIP service object PhoneHost wired in; tests add accounts and BLF extras through it and
     * read its call sessions.
     */
    private SipServiceStandIn sip;
    /**
     * Shadow of the app's AppWidgetManager: createWidget instantiates a provider, runs its update
     * and returns the widget id whose rendered view getViewFor gives.
     */
    private ShadowAppWidgetManager launcher;

    @Before
    public void setUp() throws Exception {
        // The widgets keep their SIP connection for the process; each test is a new process.
        ReflectionHelpers.setStaticField(SipManagerProxy.class, "instance", null);
        // Both singletons are cleared before PhoneHost.install, so they are rebuilt against the
        // SIP service installed next.
        ReflectionHelpers.setStaticField(WidgetUpdater.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        // true makes the SIP service's first account register, which gives the "Reception" and
        // "101" values the assertions expect.
        sip = PhoneHost.install(app, true);
        launcher = shadowOf(AppWidgetManager.getInstance(app));
    }

    private static void idle() {
        // Advances the paused main looper by two seconds of simulated time, running every task due
        // in that window, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static String text(View view, int id) {
        // The id must name a TextView: a missing view throws NullPointerException and another view
        // type throws ClassCastException.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Click tasks run on the provider's worker thread. */
    private Intent nextStartedActivity() throws InterruptedException {
        Intent intent = null;
        // At most 100 rounds. Each round idles the looper and then checks the queue, and it sleeps
        // 20 ms only while nothing has started, which gives the worker thread time. Real sleep is
        // therefore bounded at about 2 s. If nothing starts, the method returns null and the
        // caller fails at getComponent.
        for (int i = 0; i < 100 && intent == null; i++) {
            idle();
            intent = shadowOf(app).getNextStartedActivity();
            Thread.sleep(intent == null ? 20 : 0);
        }
        return intent;
    }

    /** The launcher binds the service the update names, then loads its rows. */
    private RemoteViewsFactory rows(Class<? extends android.app.Service> service, int widgetId) {
        // The widget id travels as EXTRA_APPWIDGET_ID, as in the intent a host uses to bind the
        // service.
        Intent intent = new Intent(app, service).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        RemoteViewsFactory factory = ((android.widget.RemoteViewsService) Robolectric.buildService(service, intent)
                .create().get()).onGetViewFactory(intent);
        // The order matters: onCreate, then idle so anything it scheduled on the main looper
        // finishes, then onDataSetChanged to load the rows. getCount and getViewAt are read only
        // after this sequence.
        factory.onCreate();
        idle();
        factory.onDataSetChanged();
        return factory;
    }

    @Test
    public void dashboardShowsTheAccountAndEachButtonOpensItsScreen() throws Exception {
        int id = launcher.createWidget(DashboardWidgetProvider.class, R.layout.widget_layout);
        // createWidget's update started DashboardWidgetService. Robolectric only records that
        // start, so the recorded intent is taken and the service is created and given the command
        // here.
        Robolectric.buildService(DashboardWidgetService.class, shadowOf(app).getNextStartedService()).create()
                .startCommand(0, 1);
        idle();
        View view = launcher.getViewFor(id);
        // The name comes from the account registered in setUp.
        assertEquals("Reception", text(view, R.id.widget_account_name));

        // Each row holds the button's view id, the activity class it must open and the action it
        // must carry, where null means no action. The missed-call and call-log buttons expect the
        // same action.
        Object[][] buttons = {
            { R.id.widget_phone, MainActivity.class.getName(), "android.intent.action.CALL_BUTTON" },
            { R.id.widget_missed_call, MainActivity.class.getName(), "ubnt.intent.action.SHOW_MISSED_CALL" },
            { R.id.widget_call_log, MainActivity.class.getName(), "ubnt.intent.action.SHOW_MISSED_CALL" },
            { R.id.widget_contact, MainActivity.class.getName(), Intent.ACTION_MAIN },
            { R.id.widget_voicemail, "com.alvavia.sipservice.VoicemailActivity", null },
            { R.id.widget_sip_settings, SettingsActivity.class.getName(), Intent.ACTION_MAIN },
        };
        // Declared outside the loop so the last intent opened, the settings button's, can still be
        // checked after it.
        Intent opened = null;
        for (Object[] button : buttons) {
            view.findViewById((Integer) button[0]).performClick();
            // Each click must start one activity before the next button is clicked. A null result
            // fails at getComponent.
            opened = nextStartedActivity();
            assertEquals(button[1], opened.getComponent().getClassName());
            assertEquals(button[2], opened.getAction());
        }
        // The settings open at the SIP account page.
        assertEquals(ItspPreferenceFragment.class.getName(), opened.getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT));
    }

    @Test
    public void accountListShowsTheSipAccounts() {
        int id = launcher.createWidget(AccountListWidgetProvider.class, R.layout.widget_account_list);
        RemoteViewsFactory factory = rows(AccountListWidgetService.class, id);

        // One row, because setUp registered a single account.
        assertEquals(1, factory.getCount());
        // apply inflates the row's RemoteViews into a real view tree, with no parent.
        View row = factory.getViewAt(0).apply(app, null);
        assertEquals("Reception", text(row, R.id.widget_item));
        assertEquals("101", text(row, R.id.text_account_extension));
    }

    @Test
    public void blfGridShowsTheBuddysStateAndATapCallsIt() throws Exception {
        // A second account for the buddy to watch, on the first account's BLF list and in the presence table.
        sip.handleCommand(new Intent().putExtra("command", "add_sip_account").putExtra("server", "pbx.example")
                .putExtra("username", "102").putExtra("display_name", "Office"));
        // The first account's BLF list names extension 102, the account just added.
        Bundle blf = new Bundle();
        blf.putString("blf_buddy_list", "102");
        sip.setExtras(0, blf);
        // The presence row watched from account 101's URI for number 102, with 0 as the
        // constructor's third argument.
        BlfBuddy buddy = new BlfBuddy("sip:101@pbx.example", "102", 0);
        buddy.displayName = "Office";
        app.getContentResolver().insert(PresenceContract.PRESENCE_URI, buddy.toContentValues());
        // MainActivity must be running, because the tap's started intent is delivered to it below.
        ActivityController<MainActivity> main = PhoneHost.launch();
        idle();

        int id = launcher.createWidget(BlfGridWidgetProvider.class, R.layout.widget_blf_grid);
        RemoteViews tile = rows(BlfGridWidgetService.class, id).getViewAt(0);
        // As the host's adapter marks a collection's rows, which gives them their fill-in intents.
        ReflectionHelpers.callInstanceMethod(tile, "addFlags", ClassParameter.from(int.class,
                ReflectionHelpers.getStaticField(RemoteViews.class, "FLAG_WIDGET_IS_COLLECTION_CHILD")));
        View view = tile.apply(app, null);
        // The tile shows the buddy's display name, and its status image must be the blue-stroke
        // indicator resource for the inserted presence row.
        assertEquals("Office", text(view, R.id.text_blf_info_name));
        assertEquals(R.drawable.ic_indicator_blue_stroke, shadowOf(((ImageView) view.findViewById(
                R.id.image_blf_info_status)).getDrawable()).getCreatedFromResId());

        // The tap: the launcher sends the grid's template with the tile's fill-in.
        Object response = view.getTag((Integer) ReflectionHelpers.getStaticField(
                Class.forName("com.android.internal.R$id"), "fillInIntent"));
        // The fill-in intent the tile set for its click, read from the response object stored
        // under the fillInIntent view tag.
        Intent fillIn = ReflectionHelpers.getField(response, "mFillIntent");
        // FLAG_NO_CREATE returns only a PendingIntent that already exists, here the grid's click
        // template that the provider registered. If there were none, getBroadcast would return
        // null and send would throw.
        PendingIntent template = PendingIntent.getBroadcast(app, 0, new Intent(app, BlfGridWidgetProvider.class)
                .setAction("com.alvavia.unifi.dashboard.DIAL_ACTION"), PendingIntent.FLAG_NO_CREATE);
        // send merges fillIn into the template intent, as a launcher does on a tap, and broadcasts
        // the result to BlfGridWidgetProvider.
        template.send(app, 0, fillIn);
        idle();
        // Handling the broadcast started an activity, and that intent goes to the running
        // MainActivity through newIntent.
        main.newIntent(shadowOf(app).getNextStartedActivity());
        idle();

        // Session 0 is the call the tap placed. Its remote URI must name extension 102 on the
        // account's server.
        assertTrue(sip.getSession(0).getRemoteUri().contains("<sip:102@pbx.example>"));
    }

    @Test
    public void blfGridConfigureReturnsTheWidgetOnOk() {
        // The intent a launcher sends when the widget is placed, for widget id 7.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        BlfGridWidgetConfigure configure = Robolectric.buildActivity(BlfGridWidgetConfigure.class, intent).setup().get();
        configure.findViewById(R.id.ok).performClick();

        // OK must return RESULT_OK with the same widget id, which the launcher needs to keep the
        // widget, and must finish the activity.
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertEquals(7, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(configure.isFinishing());
    }

    @Test
    public void ipMacShowsTheAddresses() {
        // This widget needs no service: createWidget's update fills its view directly.
        View view = launcher.getViewFor(launcher.createWidget(IPMACWidgetProvider.class, R.layout.widget_ip_mac));

        // The expected texts come from the same utilities called with the same arguments, so the
        // test checks the "IP:" and "MAC:" prefixes and the wiring, not particular addresses.
        assertEquals("IP:" + NetworkUtil.getIpAddress(true), text(view, R.id.id_ip));
        assertEquals("MAC:" + NetInterfaceUtil.getInterfaceAddress("eth0"), text(view, R.id.id_mac));
    }
}
