/*
 * Runs inform requests for messages 100 and 107 on its looper. The message object becomes the
 * payload of one reused InformTask, which is submitted to the service executor while this thread
 * waits up to 210 seconds. Any failure or timeout is passed to informClient when one exists, and
 * the finally block cancels the future with interruption. Other message codes are ignored.
 */
package com.alvavia.unifi.provision;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

class InformHandler extends Handler {

	final InformService informService;
	private InformTask informTask;
	private final WeakReference mService;

	InformHandler(InformService informService, InformService service, Looper looper) {
		super(looper);
		this.informService = informService;
		mService = new WeakReference(service);
		informTask = new InformTask(informService, mService);
	}

	@Override
	public void handleMessage(Message msg) {

		Log.d("InformService", "InformHandler: msg " + msg.what);
		switch (msg.what) {
			case 100:
			case 107: {
				informTask.setPayload(msg.obj);
				Future future = informService.executor.submit(informTask);
				try {
					// Throws TimeoutException after 210 seconds, or ExecutionException wrapping
					// whatever the task threw.
					future.get(210L, TimeUnit.SECONDS);
				} catch (Exception e) {
					Log.e("InformService", "Failure <--- inform task, error: " + e);
					if (informService.informClient != null) {
						informService.informClient.reportError(e.toString());
					}
				} finally {
					future.cancel(true);
				}
				break;
			}
		}
	}
}
