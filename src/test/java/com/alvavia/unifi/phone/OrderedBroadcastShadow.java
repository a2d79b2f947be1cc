package com.alvavia.unifi.phone;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Plays Android's part in delivering ordered broadcasts, where Robolectric 4.18.1 falls short: it
 * hands a receiver an ordered broadcast's pending result when the broadcast is sent, on the sending
 * thread, and delivers the broadcast later on the main looper. An ordered broadcast sent from another
 * thread (InformService's) while the receiver still waits for or handles an earlier one takes the
 * earlier one's place, and is then finished twice ("Broadcast already finished"). Android gives each
 * delivery its own result: here ordered results wait in line and each delivery takes the first.
 * Every test has it (robolectric.properties).
 */
@Implements(BroadcastReceiver.class)
public class OrderedBroadcastShadow extends ShadowBroadcastReceiver {

    @RealObject BroadcastReceiver receiver;
    final Deque<BroadcastReceiver.PendingResult> ordered = new ArrayDeque<>();
    BroadcastReceiver.PendingResult unordered;

    @Implementation
    protected synchronized void setPendingResult(BroadcastReceiver.PendingResult result) {
        // An unordered broadcast's result is set on the main looper just before its delivery.
        if (result != null && ReflectionHelpers.<Boolean>getField(result, "mOrderedHint")) {
            ordered.add(result);
        } else {
            unordered = result;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        synchronized (this) {
            reflector(Receiver.class, receiver).setPendingResult(unordered != null ? unordered : ordered.poll());
            unordered = null;
        }
        super.onReceive(context, intent, abort);
    }

    @ForType(BroadcastReceiver.class)
    interface Receiver {
        @Direct
        void setPendingResult(BroadcastReceiver.PendingResult result);
    }
}
