/*
 * Drives MainActivity through whole call flows against the SipServiceStandIn that PhoneHost
 * installs. Tests click the real views, then advance the main looper by one second so posted work
 * runs. They script the far parties through sip with callIn, answer and hangUp. Assertions read
 * both sides: activity.currentFragmentIndex for the screen shown, session and party states from
 * sip, and rows in the system call log. dial, talkTo, ringIn and over bundle the steps that
 * several tests repeat.
 */
package com.alvavia.unifi.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alvavia.sipservice.SipServiceStandIn;
import com.alvavia.uvp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The call jobs, from the start, against the SIP stand-in and the far parties it plays. */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {

    SipServiceStandIn sip;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    /**
     * Runs before every test, so each test starts with a freshly installed SIP service and a newly
     * launched activity.
     */
    @Before
    public void launch() throws Exception {
        sip = PhoneHost.install(RuntimeEnvironment.getApplication(), true);
        controller = PhoneHost.launch();
        activity = controller.get();
        idle();
    }

    void idle() {
        // Advances the paused main looper's clock by one second, running every task posted or
        // delayed within that time, including delays shorter than a second that the app sets.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** Clicks the shown view that reads text, or the nearest parent that takes clicks. */
    static boolean clickText(View view, String text) {
        // Hidden views are skipped, so a label kept in a view that is not shown is never clicked.
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // Climbs from the matching text view to the first ancestor with a click listener,
            // because labels in popups and lists often sit inside the clickable row.
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            return view.performClick();
        }
        // Searches depth-first in child order and stops at the first view that matches and accepts
        // the click.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Keys the number on the keypad the app shows (new call or add call), then its call button. */
    void dial(String number) {
        View keypad = activity.getFragment(activity.currentFragmentIndex).getView();
        for (char c : number.toCharArray()) {
            // Key ids are looked up by name as button_dial_key_ plus the character, so each
            // character of number needs a key view with that id on the keypad shown.
            click(keypad, activity.getResources().getIdentifier("button_dial_key_" + c, "id", activity.getPackageName()));
        }
        click(keypad, R.id.call_bar);
    }

    /** Places a call to number, which its far party answers. */
    void talkTo(String number) throws Exception {
        dial(number);
        sip.answer(number);
        idle();
    }

    /** The call log's rows, newest first: "type number name". */
    String callLog() {
        StringBuilder rows = new StringBuilder();
        // Sorting by _id DESC puts the newest row first. Rows are joined with ", ", for example "2
        // 102 null", where a null name column prints as "null".
        try (Cursor c = activity.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[] {"type", "number", "name"}, null, null, "_id DESC")) {
            while (c.moveToNext()) {
                rows.append(rows.length() == 0 ? "" : ", ").append(c.getInt(0) + " " + c.getString(1) + " " + c.getString(2));
            }
        }
        return rows.toString();
    }

    View popup() {
        // The most recent popup window, such as the in-call keypad or the transfer menu, searched
        // by clickText.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    View inCall() {
        return activity.getInCallFragment().getView();
    }

    /** Far party 103, Alice, calls in: the incoming-call screen shows. */
    void ringIn() throws Exception {
        // The far party calls in with a number and a caller name. That name is what the call log
        // rows and Recents later show.
        sip.callIn("103", "Alice");
        idle();
        assertEquals(1, activity.currentFragmentIndex);
        assertEquals(2, sip.getSession(0).getState());
    }

    /** No call is left: the app is back on the keypad, and the call log holds these rows. */
    void over(String rows) {
        idle();
        // Checks the SIP side, the screen and the call log together, so a call that ends in the
        // app but not in the SIP service, or the other way round, fails here.
        assertEquals(0, sip.getMode());
        assertEquals(4, activity.currentFragmentIndex);
        assertEquals(rows, callLog());
    }

    @Test
    public void placeACall() throws Exception {
        dial("102");
        assertEquals(0, activity.currentFragmentIndex);
        assertEquals(3, sip.getSession(0).getState());
        assertEquals(2, sip.party("102").getState());

        sip.answer("102");
        idle();
        assertEquals(5, sip.getSession(0).getState());
        assertEquals(5, sip.party("102").getState());

        click(inCall(), R.id.button_end_call);
        assertNull(sip.party("102"));
        // A call the app placed logs type 2 with no name, since 102 is dialled by number only.
        over("2 102 null");
    }

    @Test
    public void answerACall() throws Exception {
        ringIn();
        click(activity.getIncomingCallFragment().getView(), R.id.button_answer_call);
        assertEquals(0, activity.currentFragmentIndex);
        assertEquals(5, sip.getSession(0).getState());
        assertEquals(5, sip.party("103").getState());

        sip.hangUp("103");
        // Answered and rejected incoming calls both log type 1, as the next test shows; a call the
        // far party drops before it is answered logs type 3 (see missACall).
        over("1 103 Alice");
    }

    @Test
    public void rejectACall() throws Exception {
        ringIn();
        click(activity.getIncomingCallFragment().getView(), R.id.button_reject_call);
        assertNull(sip.party("103"));
        over("1 103 Alice");
    }

    @Test
    public void missACall() throws Exception {
        ringIn();
        sip.hangUp("103");
        over("3 103 Alice");
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        // The missed-call notification arrives asynchronously. This loop polls up to 50 times,
        // sleeping 20 ms and idling the looper each round, before exactly one notification is
        // required.
        for (int i = 0; i < 50 && notifications.getActiveNotifications().length == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(1, notifications.getActiveNotifications().length);

        // The notification opens Recents, where the call shows with the line it came in on.
        controller.newIntent(Shadows.shadowOf(notifications.getActiveNotifications()[0].getNotification().contentIntent)
                .getSavedIntent());
        idle();
        // Page 1 of the new-call screen is the one the notification intent must select.
        assertEquals(1, activity.getNewCallFragment().getCurrentPage());
        StringBuilder texts = new StringBuilder();
        Start.collectTexts(activity.getNewCallFragment().getView(), texts);
        assertTrue(texts.toString().contains("Alice\n  103 Reception"));
    }

    @Test
    public void inCallControls() throws Exception {
        talkTo("102");
        click(inCall(), R.id.button_hold);
        // The first hold press changes the local session's and the far party's call state; the
        // second press brings both back to 1.
        assertEquals(2, sip.getSession(0).getCallStateFor(0));
        assertEquals(3, sip.party("102").getCallStateFor(0));
        click(inCall(), R.id.button_hold);
        assertEquals(1, sip.getSession(0).getCallStateFor(0));
        assertEquals(1, sip.party("102").getCallStateFor(0));

        click(inCall(), R.id.button_mute);
        assertTrue(sip.getSession(0).isMuted());

        click(inCall(), R.id.button_keypad);
        for (String key : new String[] {"1", "2", "#"}) {
            // clickText returns false when no shown view reads the key, so a missing key fails
            // here. The three presses must reach the far party in order as "12#".
            assertTrue(clickText(popup(), key));
        }
        assertEquals("12#", sip.party("102").dtmf.toString());
    }

    @Test
    public void callForwardOutlivesTheActivityBeingRecreated() throws Exception {
        activity.showCallForwardDialog();
        idle();
        // recreate destroys the activity and builds a new one, so the field is reassigned. Views
        // and fragments reached through the old instance would belong to the destroyed activity.
        activity = controller.recreate().get();
        idle();
        // The forward dialog is looked up only after recreation, so this checks that a dialog is
        // still shown and still reaches the SIP service from the new activity.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.id_txt_forward_uri)).setText("sip:200@pbx.example");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("sip:200@pbx.example", sip.getProfileInfo(0).getCallForwardUri());
    }

    @Test
    public void blindTransfer() throws Exception {
        talkTo("102");
        click(inCall(), R.id.button_transfer);
        assertTrue(clickText(popup(), "Blind transfer"));
        idle();
        assertEquals(5, activity.currentFragmentIndex);
        dial("103");
        // The local call is over as soon as the transfer target is dialled, before 103 answers,
        // and the log holds only the original call to 102.
        over("2 102 null");
        // The far party 102 now calls 103.
        assertEquals(2, sip.party("103").getState());
        sip.answer("103");
        assertEquals(5, sip.party("102").getState());
    }

    @Test
    public void conference() throws Exception {
        talkTo("102");
        click(inCall(), R.id.button_new_call);
        dial("103");
        // The SIP stack holds the first call.
        assertEquals(2, sip.getMode());
        assertEquals(2, sip.getSession(0).getCallStateFor(0));
        assertEquals(3, sip.party("102").getCallStateFor(0));
        sip.answer("103");
        idle();
        // The call that talks, not the held one, takes the primary place.
        assertEquals("103", ((TextView) inCall().findViewById(R.id.text_primary_call_number)).getText().toString());

        click(inCall(), R.id.button_conference);
        assertEquals(3, activity.currentFragmentIndex);
        click(activity.getConferenceFragment().getView(), R.id.button_merge_split);
        // Merging puts both sessions in one call group. The first call, held while 103 was
        // dialled, returns to call state 1.
        assertEquals(sip.getSession(0).getCallGroup().getGroupId(), sip.getSession(1).getCallGroup().getGroupId());
        assertEquals(1, sip.party("102").getCallStateFor(0));
    }
}
