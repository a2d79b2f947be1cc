/*
 * Checks DialpadFragment and ConferenceManagerFragment without building their views: widget fields
 * are assigned directly, and CallController is a dynamic proxy that logs each call by method name
 * and arguments. Dialpad tests press keys by handing bare Views with key ids to the fragment's
 * click and long-click listeners. Conference tests give the fragment a SipManager subclass serving
 * proxied ISipCallInfo objects. They then run refreshHoldRunnable once, which sorts those calls
 * into conference members and held calls.
 */
package com.alvavia.unifi.phone.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvavia.sip.ISipCallGroupInfo;
import com.alvavia.sip.ISipCallInfo;
import com.alvavia.sip.SipManager;
import com.alvavia.unifi.phone.CallController;
import com.alvavia.unifi.phone.widget.CallBar;
import com.alvavia.uvp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rules the screens hold themselves: the dialpad's digits and the conference manager's grouping. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRulesTest {

    /** Created only: fragments added to it are attached but build no view. */
    final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().get();

    /**
     * Builds a java.lang.reflect.Proxy implementing only the given interface, with every call
     * routed to handler.
     */
    private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(ScreenRulesTest.class.getClassLoader(), new Class[] {type}, handler));
    }

    /** Records each call; getSipManager answers sip. */
    private static CallController controller(List<String> calls, SipManager sip) {
        // Every method except getSipManager is logged as its name plus the argument list, for
        // example placeCall[5551234, null, 4]. Boolean methods answer false and all others null,
        // so a method with any other primitive return type would throw when the null is unboxed.
        return proxy(CallController.class, (p, method, args) -> {
            if (method.getName().equals("getSipManager")) {
                return sip;
            }
            calls.add(method.getName() + (args == null ? "" : Arrays.asList(args)));
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
    }

    /**
     * A fresh View carrying the key's id is passed to the fragment's click or long-click listener,
     * as pressing that key would pass it.
     */
    private void press(DialpadFragment dialpad, int id, boolean longPress) {
        View key = new View(activity);
        key.setId(id);
        if (longPress) {
            dialpad.keyLongClickListener.onLongClick(key);
        } else {
            dialpad.keyClickListener.onClick(key);
        }
    }

    @Test
    public void dialpadKeepsDialCharactersAndCallsThem() {
        List<String> calls = new ArrayList<>();
        DialpadFragment dialpad = new DialpadFragment();
        dialpad.callController = controller(calls, null);
        dialpad.digitsEditText = new EditText(activity);
        // Registering the fragment as the field's text watcher is what keeps digits in step with
        // later setText calls.
        dialpad.digitsEditText.addTextChangedListener(dialpad);

        press(dialpad, R.id.button_dial_key_pound, false);
        assertTrue("pound with no digits calls nothing", calls.isEmpty());
        // A long press on 0 enters "+" and a long press on # enters "#", so together with the
        // short presses of 1, * and 9 the digits read "+1*9#".
        press(dialpad, R.id.button_dial_key_0, true);
        for (int key : new int[] {R.id.button_dial_key_1, R.id.button_dial_key_star, R.id.button_dial_key_9}) {
            press(dialpad, key, false);
        }
        press(dialpad, R.id.button_dial_key_pound, true);
        assertEquals("+1*9#", dialpad.digits.toString());
        press(dialpad, R.id.button_dialpad_delete, false);
        assertEquals("+1*9", dialpad.digits.toString());

        // Typed or pasted formatting is dropped from the digits.
        dialpad.digitsEditText.setText("(555) 12-34 x");
        // Only dial characters survive: the parentheses, spaces, dash and the letter x are
        // dropped, leaving 5551234.
        assertEquals("5551234", dialpad.digits.toString());
        press(dialpad, R.id.button_dial_key_pound, false);
        // A short # with digits present places the call, logged as number 5551234, null and 4, and
        // then empties the field.
        assertEquals(Arrays.asList("placeCall[5551234, null, 4]"), calls);
        assertEquals("", dialpad.digitsEditText.getText().toString());

        // The call button with no digits brings the last number back; a long press on delete clears it.
        dialpad.callBarListener.onButtonClick(CallBar.BUTTON_CALL);
        assertEquals("5551234", dialpad.digitsEditText.getText().toString());
        press(dialpad, R.id.button_dialpad_delete, true);
        assertEquals("", dialpad.digits.toString());
        assertEquals(1, calls.size());
    }

    /** A call with the given id; a group size above 0 puts it in a conference. */
    private static ISipCallInfo call(int id, int groupSize) {
        // groupSize 0 means no call group. Otherwise a group proxy answers groupSize for
        // getGroupSize and 0 for every other method. On the call, unlisted int methods answer 0
        // and all other unlisted methods answer null.
        ISipCallGroupInfo group = groupSize == 0 ? null : proxy(ISipCallGroupInfo.class,
                (p, method, args) -> method.getName().equals("getGroupSize") ? groupSize : 0);
        return proxy(ISipCallInfo.class, (p, method, args) -> {
            switch (method.getName()) {
                case "getCallId": return id;
                case "getCallGroup": return group;
                case "isEncrypted": return false;
                default: return method.getReturnType() == int.class ? (Object) 0 : null;
            }
        });
    }

    private ConferenceManagerFragment conference(ISipCallInfo... calls) {
        // Anonymous SipManager over the given array: getCallCount is the array length and
        // getCallInfo indexes into it.
        SipManager sip = new SipManager(activity, null) {
            public int getCallCount() {
                return calls.length;
            }

            public ISipCallInfo getCallInfo(int index) {
                return calls[index];
            }
        };
        ConferenceManagerFragment conference = new ConferenceManagerFragment();
        // commitNow attaches the fragment synchronously, so it has an activity for getString
        // before its fields are set and the refresh runs.
        activity.getSupportFragmentManager().beginTransaction().add(conference, "c").commitNow();
        conference.callManager = controller(new ArrayList<>(), sip);
        conference.conferenceLayout = new LinearLayout(activity);
        conference.addConferencePeopleLayout = new LinearLayout(activity);
        conference.callLayout = new LinearLayout(activity);
        conference.hostNameText = new TextView(activity);
        conference.conferenceTitleText = new TextView(activity);
        conference.callListTitle = new TextView(activity);
        // Running the runnable directly performs one refresh without waiting on the looper.
        conference.refreshHoldRunnable.run();
        return conference;
    }

    @Test
    public void conferenceManagerGroupsMembersAndHeldCalls() {
        ISipCallInfo held = call(3, 0);
        ConferenceManagerFragment conference = conference(call(1, 2), held, call(2, 2));
        // Calls 1 and 2 share a group of size 2 and become members, while call 3 has no group and
        // is held. The first grouped call's id, 1, becomes conferenceCallId, and selectedStates
        // holds one false per member.
        assertEquals(2, conference.conferenceMembers.size());
        assertEquals(1, conference.heldCalls.size());
        assertSame(held, conference.heldCalls.get(0));
        assertEquals(1, conference.conferenceCallId);
        assertEquals(View.VISIBLE, conference.addConferencePeopleLayout.getVisibility());
        assertEquals(View.VISIBLE, conference.callLayout.getVisibility());
        assertEquals(activity.getString(R.string.text_conference_members, 2), conference.conferenceTitleText.getText().toString());
        assertEquals(activity.getString(R.string.text_call_on_hold, 1), conference.callListTitle.getText().toString());
        assertEquals(Arrays.asList(false, false), Arrays.asList(conference.selectedStates));

        // A full conference offers no more room, and with no held call that list hides.
        conference = conference(call(1, 4), call(2, 4), call(4, 4), call(5, 4));
        assertEquals(View.GONE, conference.addConferencePeopleLayout.getVisibility());
        assertEquals(View.GONE, conference.callLayout.getVisibility());
        assertEquals(View.VISIBLE, conference.conferenceLayout.getVisibility());
    }
}
