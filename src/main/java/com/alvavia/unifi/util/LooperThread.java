/*
 * Starts a named background thread that runs an Android Looper and hands that looper back to the
 * creating thread. The constructor blocks on a private lock until run() has prepared the looper
 * and published it. As a result, getLooper() never returns null once construction has finished.
 */
package com.alvavia.unifi.util;

import android.os.Looper;

class LooperThread implements Runnable {
    private Looper mLooper;
    private final Object mLock;
    final VibrationController controller;

    LooperThread(VibrationController controller, String threadName) {
        this.controller = controller;
        this.mLooper = null;
        this.mLock = new Object();
        new Thread(null, this, threadName).start();
        // block until the new thread has prepared its looper
        synchronized (this.mLock) {
            while (this.mLooper == null) {
                try {
                    // Interrupts are swallowed and the wait repeats, so construction does not
                    // finish until the looper exists.
                    this.mLock.wait();
                } catch (InterruptedException inte) {
                }
            }
        }
    }

    public Looper getLooper() {
        return this.mLooper;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The looper is prepared and published while holding the lock, and loop() is entered only
        // after the block exits; this releases the lock so the waiting constructor can return.
        synchronized (this.mLock) {
            Looper.prepare();
            this.mLooper = Looper.myLooper();
            this.mLock.notifyAll();
        }
        Looper.loop();
    }
}
