/*
 * Walks each settings screen as a user does. The action-bar menu opens a popup, its first entry
 * starts SettingsActivity, and a header click loads that screen's PreferenceFragment. tap performs
 * the click and, for text and list preferences, feeds the value through the dialog's OK path or
 * the change listener, so the change is stored and its side effects run. Each test then checks the
 * effect on MainActivity or on a started service, and reopens the screen to confirm the value was
 * kept. Every test starts from a registered account and a running MainActivity, both set up in
 * launch.
 */
package com.alvavia.unifi.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alvavia.unifi.phone.fragment.MaintenancePrefs;
import com.alvavia.unifi.provision.InformService;
import com.alvavia.unifi.util.RecordLogService;
import com.alvavia.unifi.util.ImmersiveModeUtil;
import com.alvavia.uvp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Each settings screen, opened from the main menu as a user does: a change is kept and applied. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Header positions in SettingsActivity's list, used by open as the clicked position. Adding or
     * reordering a header shifts them.
     */
    private static final int ABOUT = 0, CALL = 1, CONTROLLER = 2, ITSP = 3, MAINTENANCE = 4, UI = 5;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced when the theme test restarts MainActivity, so that open always clicks the current
     * instance's menu.
     */
    private ActivityController<MainActivity> main;
    /**
     * The SettingsActivity opened last; each call to open overwrites it.
     */
    private ActivityController<SettingsActivity> screen;

    @Before
    public void launch() throws Exception {
        PhoneHost.install(app, true);
        main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    private static <T extends android.app.Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup runs create, start and resume. The two-second idle then lets tasks posted at
        // startup finish.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return controller;
    }

    /** Action-bar menu button > Settings > the screen's header: that screen's fragment. */
    @SuppressWarnings("unchecked")
    private <T extends PreferenceFragment> T open(int header) {
        main.get().findViewById(R.id.action_bar_menu).performClick();
        // The menu is a PopupWindow. The latest one is the menu just opened, and its entries sit
        // in the view with id tracks.
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tracks);
        menu.getChildAt(0).performClick();
        // Robolectric only records the settings intent in MainActivity's started-activity queue,
        // so the activity is built from that intent here.
        screen = start(SettingsActivity.class, shadowOf(main.get()).getNextStartedActivity());
        ListView list = screen.get().getListView();
        // The header's view comes from the adapter so that the click goes through the list's
        // item-click listener, with position and id both equal to the header index.
        list.performItemClick(list.getAdapter().getView(header, null, list), header, header);
        shadowOf(Looper.getMainLooper()).idle();
        // The header's fragment is expected to be first in the fragment manager's list.
        return (T) screen.get().getFragmentManager().getFragments().get(0);
    }

    /** Taps a preference; a text or list preference then gets the input as its dialog's OK gives it. */
    private static void tap(PreferenceFragment fragment, String key, String input) {
        Preference preference = fragment.findPreference(key);
        // performClick toggles a checkbox or opens a dialog preference's dialog, so input is
        // unused (null) for checkboxes.
        preference.performClick(fragment.getPreferenceScreen());
        // A text preference gets its EditText filled, then its dialog's positive button clicked,
        // which saves the text as a real OK does. A list preference's change listener is asked
        // first; the value is set and the dialog dismissed only if the listener accepts it.
        if (preference instanceof EditTextPreference) {
            ((EditTextPreference) preference).getEditText().setText(input);
            ((AlertDialog) ((DialogPreference) preference).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else if (preference instanceof ListPreference
                && preference.getOnPreferenceChangeListener().onPreferenceChange(preference, input)) {
            ((ListPreference) preference).setValue(input);
            ((DialogPreference) preference).getDialog().dismiss();
        }
        // Runs what the save posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean checked(PreferenceFragment fragment, String key) {
        // The key must name a CheckBoxPreference, or the cast throws.
        return ((CheckBoxPreference) fragment.findPreference(key)).isChecked();
    }

    private static String text(PreferenceFragment fragment, String key) {
        return ((EditTextPreference) fragment.findPreference(key)).getText();
    }

    @Test
    public void uiThemeAndBlfReachMainActivityAndStay() {
        PreferenceFragment ui = open(UI);
        // A null input suits the two keys after this one, which are checkboxes: each tap toggles
        // one on.
        tap(ui, "ui_app_display_theme", "light");
        tap(ui, "ui_feature_show_blf", null);
        tap(ui, "ui_app_display_fullscreen", null);
        // The summary shows the entry label "Light" for the stored value "light".
        assertEquals("Light", ((ListPreference) ui.findPreference("ui_app_display_theme")).getSummary().toString());

        // Back on the phone screen: the theme restarts MainActivity, which shows the BLF tab.
        main.pause().resume();
        // The restart is only recorded as a started intent. Building an activity from it gives the
        // new instance, which later open calls use.
        Intent restart = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        main = start(MainActivity.class, restart);
        assertEquals("light", main.get().themeName);
        assertEquals(5, main.get().getNewCallFragment().getPageCount());
        assertTrue(ImmersiveModeUtil.isImmersiveEnabled(main.get()));

        // Reopening reads the values back from storage, which shows they were kept.
        ui = open(UI);
        assertEquals("light", ((ListPreference) ui.findPreference("ui_app_display_theme")).getValue());
        assertTrue(checked(ui, "ui_feature_show_blf"));
        assertTrue(checked(ui, "ui_app_display_fullscreen"));
    }

    @Test
    public void callOptionsAreKeptAndReachMainActivity() throws Exception {
        // A second launchable app is registered, so the handset-launch list has a component to
        // choose besides its built-in entries.
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Notes");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notes, launcher);
        PreferenceFragment call = open(CALL);
        ListPreference handsetApp = (ListPreference) call.findPreference("list_handset_launch_app");
        assertEquals(3, handsetApp.getEntries().length);
        assertEquals(app.getString(R.string.app_name), handsetApp.getEntries()[2]);
        tap(call, "check_listen_handset_event", null);
        // Checking the listen-handset box leaves the app list enabled.
        assertTrue(handsetApp.isEnabled());
        // The list's value is the flattened component name of the chosen activity.
        tap(call, "list_handset_launch_app", notes.flattenToString());
        tap(call, "check_disable_call_wait", null);
        // The call-wait change reaches the running MainActivity at once, without a restart.
        assertTrue(main.get().callWaitDisabled);

        // Lifting the handset starts the chosen app at once, not the phone screen.
        Intent lift = new Intent("ubnt.intent.action.HANDSET_HOOK_CHANGED").putExtra("HANDSET_ON_HOOK", false);
        // An off-hook broadcast; the extra false means the handset is lifted.
        app.sendBroadcast(lift);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(notes, shadowOf(app).getNextStartedActivity().getComponent());
        // Once MainActivity starts again, it hears the handset itself.
        main.recreate();
        app.sendBroadcast(lift);
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate, MainActivity records the hook state itself, and the chosen app still
        // starts.
        assertFalse(main.get().handsetOnHook);
        assertEquals(notes, shadowOf(app).getNextStartedActivity().getComponent());

        call = open(CALL);
        assertFalse(checked(call, "check_listen_handset_event"));
        assertTrue(checked(call, "check_disable_call_wait"));
    }

    @Test
    public void aboutAndControllerKeepLogRecordingAndInformUrl() {
        PreferenceFragment about = open(ABOUT);
        // The version preference's summary shows the app's version name.
        assertEquals("1.0-SNAPSHOT", about.findPreference("about_app_version").getSummary());
        tap(about, "enable_ubnt_log", null);
        // Checking the log option starts RecordLogService with save_device_log true; started finds
        // that start.
        assertTrue(started(RecordLogService.class).getBooleanExtra("save_device_log", false));
        assertTrue(checked(open(ABOUT), "enable_ubnt_log"));

        PreferenceFragment controller = open(CONTROLLER);
        tap(controller, "edit_controller_inform_url_1", "http://127.0.0.1:9080/inform");
        assertEquals("http://127.0.0.1:9080/inform", controller.findPreference("edit_controller_inform_url_1").getSummary());
        // Saving the URL tells InformService to reload its inform URLs.
        assertEquals("reload_inform_urls", started(InformService.class).getStringExtra("command"));
        assertEquals("http://127.0.0.1:9080/inform", text(open(CONTROLLER), "edit_controller_inform_url_1"));
    }

    @Test
    public void itspValuesAreSavedToTheTr069Service() throws Exception {
        PreferenceFragment itsp = open(ITSP);
        // Enabling ITSP goes through the screen's options menu and then a confirmation dialog,
        // accepted with its positive button.
        shadowOf(screen.get()).clickMenuItem(R.id.item_enable_itsp_feature);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(itsp, "acs_url", "http://127.0.0.1:7547/acs");
        tap(itsp, "periodic_inform_interval", "600");
        // button_ok saves the fragment's values to the TR-069 service and finishes the screen.
        itsp.getView().findViewById(R.id.button_ok).performClick();

        assertTrue(screen.get().isFinishing());
        // Both values are read back from the TR-069 service SettingsActivity holds; the interval
        // is read as a number, 600.
        assertEquals("http://127.0.0.1:7547/acs", SettingsActivity.getTr069Service().getValueByKey("Device.ManagementServer.URL"));
        assertEquals(600, SettingsActivity.getTr069Service().getCountByKey("Device.ManagementServer.PeriodicInformInterval"));
        assertEquals("http://127.0.0.1:7547/acs", text(open(ITSP), "acs_url"));
    }

    @Test
    public void maintenanceServerIsSavedForProvisioning() {
        PreferenceFragment maintenance = open(MAINTENANCE);
        tap(maintenance, "maintenance_config_server_path", "http://127.0.0.1:8080/cfg");
        // Leaving pauses the screen, which saves. It is not destroyed here: after a change its
        // onDestroy ends the process (System.exit) so that the phone restarts with the new server.
        screen.pause().stop();

        // The saved URL is read through MaintenancePrefs, not through the preference fragment.
        assertEquals("http://127.0.0.1:8080/cfg", new MaintenancePrefs(app).getProvisionServerUrl());
        assertEquals("http://127.0.0.1:8080/cfg", text(open(MAINTENANCE), "maintenance_config_server_path"));
    }

    /** The last start of the app's service of that class. */
    private Intent started(Class<?> service) {
        // Scans every recorded start in order and keeps the last match, so earlier starts of the
        // same service are passed over; returns null if there is none. A recorded start without a
        // component would throw at getClassName.
        Intent last = null;
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (service.getName().equals(intent.getComponent().getClassName())) {
                last = intent;
            }
        }
        return last;
    }
}
