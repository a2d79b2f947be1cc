package com.alvavia.unifi.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavia.sipservice.SipServiceStandIn;
import com.alvavia.unifi.contacts.BlfBuddy;
import com.alvavia.unifi.contacts.ContactPhoneLink;
import com.alvavia.unifi.contacts.RawContact;
import com.alvavia.unifi.phone.database.PresenceContract;
import com.alvavia.unifi.phone.fragment.NewCallFragment;
import com.alvavia.uvp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The BLF list, BLF states and the recents list, from the start with the BLF tab on. */
@RunWith(RobolectricTestRunner.class)
public class BlfAndRecentsTest {

    /**
     * Looper time advanced per polling round.
     */
    private static final Duration FRAME = Duration.ofMillis(20);
    private final Application app = RuntimeEnvironment.getApplication();
    private SipServiceStandIn sip;
    private MainActivity activity;

    /** Starts with the BLF tab on, the contacts Ann and Amy and calls in the call log. */
    private void launch(String... calls) throws Exception {
        // Written before install and launch, so the BLF tab is on from the start.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ui_feature_show_blf", true).commit();
        sip = PhoneHost.install(app, true);
        // Ann has number 201 and Amy 202. Neither matches the buddy numbers added later.
        ContactPhoneLink.insertPhone(app.getContentResolver(), RawContact.create2(app.getContentResolver(), "ann", "Ann", null, null).id, "201");
        ContactPhoneLink.insertPhone(app.getContentResolver(), RawContact.create2(app.getContentResolver(), "amy", "Amy", null, null).id, "202");
        for (String number : calls) {
            ContentValues call = new ContentValues();
            call.put(CallLog.Calls.NUMBER, number);
            call.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
            // Outgoing calls stamped now, so each appears in the recents list.
            call.put(CallLog.Calls.DATE, System.currentTimeMillis());
            app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        }
        activity = PhoneHost.launch().get();
        // Index 4 is reached once the start screen is up.
        await(() -> activity.currentFragmentIndex == 4);
    }

    /** Runs the main looper until the condition holds, while the app's background jobs run. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds. Each advances the looper 20 ms and sleeps 10 ms of real time so
        // background threads can finish, about 3 s of sleep in all.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(FRAME);
            Thread.sleep(10);
        }
        // One more frame and then the assert, so a condition that never held fails the test rather
        // than passing silently.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(FRAME);
        assertTrue(condition.getAsBoolean());
    }

    private static View find(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    /** Shows a screen's BLF tab and gives its grid. */
    private static RecyclerView blfTab(NewCallFragment screen, int page) throws InterruptedException {
        screen.setCurrentPage(page);
        await(() -> find(screen, R.id.grid_blf_status) != null);
        return (RecyclerView) find(screen, R.id.grid_blf_status);
    }

    /** The BLF tab's action opens the list, whose add button shows the contacts ("Other" last): picks one, counted from the end. */
    private void pick(int fromLast) throws Exception {
        blfTab(activity.getNewCallFragment(), 4);
        find(activity.getNewCallFragment(), R.id.layout_blf_action).performClick();
        find(activity.getBlfListFragment(), R.id.item_blf_add_people).performClick();
        ListView contacts = (ListView) find(activity.getBlfAddContactFragment(), R.id.list_contact);
        await(() -> contacts.getCount() > 0);
        // With Amy, Ann and Other listed, pick(0) is Other, pick(1) is Ann and pick(2) is Amy.
        contacts.setItemChecked(contacts.getCount() - 1 - fromLast, true);
        find(activity.getBlfAddContactFragment(), R.id.button_blf_select).performClick();
    }

    /** A buddy added by number ("Other"): its info screen lists no contact's numbers. */
    private void addBuddy(String name, String number) throws Exception {
        int count = activity.blfBuddies.size();
        pick(0);
        assertEquals(View.GONE, find(activity.getBlfInfoFragment(), R.id.list_phones).getVisibility());
        save(name, number);
        await(() -> activity.blfBuddies.size() == count + 1);
    }

    /** Fills in the BLF info screen and saves it. */
    private void save(String name, String number) {
        ((TextView) find(activity.getBlfInfoFragment(), R.id.edit_contact_info_name)).setText(name);
        ((TextView) find(activity.getBlfInfoFragment(), R.id.edit_contact_info_number)).setText(number);
        find(activity.getBlfInfoFragment(), R.id.image_action_save).performClick();
    }

    private View blfRow(int position) {
        ListView list = (ListView) find(activity.getBlfListFragment(), R.id.list_blf);
        // Children are numbered from the first visible row, so the position is shifted by it.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The system's part in the drag the long-press started, which Robolectric leaves out: an event over the row. */
    private static void drag(int action, View row) {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // One pixel inside the row's top-left corner, dispatched through the view root as the
        // system would.
        row.getViewRootImpl().dispatchDragEvent(DragEvent.obtain(action, at[0] + 1, at[1] + 1, 0, 0, 0, null, null, null, null, null, false));
    }

    private List<String> savedBuddies() {
        List<String> rows = new ArrayList<>();
        // Ordered by pinned, so the rows follow the saved order of the list.
        try (Cursor c = app.getContentResolver().query(PresenceContract.PRESENCE_URI, null, null, null, "pinned")) {
            while (c.moveToNext()) {
                rows.add(c.getString(c.getColumnIndex("subscribe_sip_uri")) + " " + c.getString(c.getColumnIndex("number"))
                        + " " + c.getString(c.getColumnIndex("display_name")) + " " + c.getString(c.getColumnIndex("alias")));
            }
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void blfBuddiesAreAddedEditedReorderedAndDeletedAndSaved() throws Exception {
        launch();
        // Ann's numbers, listed on her info screen and left there; then Amy's, listed on the first tap.
        for (int contact = 1; contact <= 2; contact++) {
            pick(contact);
            find(activity.getBlfInfoFragment(), R.id.text_contact_info_number).performClick();
            assertEquals(View.VISIBLE, find(activity.getBlfInfoFragment(), R.id.list_phones).getVisibility());
            find(activity.getBlfInfoFragment(), R.id.image_action_home_up).performClick();
        }
        addBuddy("Bob", "102");
        addBuddy("Carol", "103");
        // Index 6 is the BLF list screen, shown again after each save.
        assertEquals(6, activity.currentFragmentIndex);
        assertEquals("Bob", text(blfRow(0), R.id.text_presence_display_name));

        // Edit: the name field holds the buddy's name while it has no alias.
        blfRow(0).findViewById(R.id.image_presence_edit).performClick();
        assertEquals("Bob", text(activity.getBlfInfoFragment().getView(), R.id.edit_contact_info_name));
        // The alias Desk is shown before the name, as "Desk Bob".
        save("Desk", "104");
        await(() -> "Desk Bob".equals(text(blfRow(0), R.id.text_presence_display_name)));

        // Reorder: with rearranging on, Bob's row is long-pressed and dragged onto Carol's.
        find(activity.getBlfListFragment(), R.id.image_action_rearrange).performClick();
        assertTrue(blfRow(0).performLongClick());
        drag(DragEvent.ACTION_DRAG_STARTED, blfRow(0));
        drag(DragEvent.ACTION_DRAG_LOCATION, blfRow(1));
        drag(DragEvent.ACTION_DRAG_ENDED, blfRow(1));
        await(() -> "Carol".equals(((BlfBuddy) activity.blfBuddies.get(0)).displayName));
        // Carol now comes first. She has no alias, hence "null", and both buddies carry account
        // 101's SIP URI.
        assertEquals(List.of("sip:101@pbx.example 103 Carol null", "sip:101@pbx.example 104 Bob Desk"), savedBuddies());

        // Delete.
        blfRow(0).findViewById(R.id.image_presence_remove).performClick();
        await(() -> activity.blfBuddies.size() == 1);
        assertEquals(List.of("sip:101@pbx.example 104 Bob Desk"), savedBuddies());
        assertEquals("Desk Bob", text(blfRow(0), R.id.text_presence_display_name));
    }

    private static int tileIcon(RecyclerView grid) {
        // 0 for an empty grid, so await keeps polling instead of failing on a missing child.
        if (grid.getChildCount() == 0) {
            return 0;
        }
        ImageView icon = grid.getChildAt(0).findViewById(R.id.image_blf_status);
        // Compares resource ids, so the check does not depend on how the drawable is rendered.
        return Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void buddyStatesShowAsTheSipServiceReportsThemAndATapCallsTheBuddy() throws Exception {
        launch();
        addBuddy("Store", "102");
        // The buddy list went to the SIP service, which reports line 102 idle.
        assertEquals("102", sip.getProfileInfo(0).getProfile(0).getUri());
        find(activity.getBlfListFragment(), R.id.image_action_home_up).performClick();
        RecyclerView blfTab = blfTab(activity.getNewCallFragment(), 4);
        await(() -> tileIcon(blfTab) == R.drawable.ic_indicator_blue);

        blfTab.getChildAt(0).performClick();
        // The tap places the call. Mode 1 is reached once the session exists.
        await(() -> sip.getMode() == 1);
        assertEquals("<sip:102@pbx.example>", sip.getSession(0).getRemoteUri());
        // The in-call screen's BLF grid button opens the grid, which follows line 102 as it rings.
        await(() -> activity.currentFragmentIndex == 0);
        find(activity.getInCallFragment(), R.id.incall_blf_status_grid_button).performClick();
        await(() -> activity.currentFragmentIndex == 9);
        RecyclerView grid = (RecyclerView) find(activity.getBlfStatusGridFragment(), R.id.grid_blf_status);
        await(() -> tileIcon(grid) == R.drawable.ic_indicator_yellow);
        // In a blind transfer of the call, the add-call screen's BLF tab follows line 102 as it rings, then answers.
        activity.getFunctionProvider().setCallMode(CallTransferMode.BLIND_TRANSFER, activity.sipManager.getCallInfo(0));
        activity.showAddCallTab();
        // Page 2 is the add-call screen's BLF tab.
        RecyclerView addCallBlfTab = blfTab(activity.getAddCallFragment(), 2);
        await(() -> tileIcon(addCallBlfTab) == R.drawable.ic_indicator_yellow);
        sip.answer("102");
        await(() -> tileIcon(addCallBlfTab) == R.drawable.ic_indicator_red);
        assertEquals(5, activity.currentFragmentIndex);
    }

    @Test
    public void recentsDropAnEntryDeletedFromItsDialog() throws Exception {
        launch("102", "103");
        activity.showMissedCalls();
        ListView recents = (ListView) find(activity.getNewCallFragment(), R.id.list_all_calllog);
        await(() -> recents.getCount() == 2);

        // The first row opens the options dialog, which has four entries.
        recents.performItemClick(recents.getChildAt(0), 0, 0);
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.list_calllog_info_option);
        await(() -> options.getCount() == 4);
        // Position 2 is the delete entry, after which the list holds one call.
        options.performItemClick(null, 2, 2);
        await(() -> recents.getCount() == 1);
    }
}
