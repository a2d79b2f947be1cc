/*
 * Callable that forwards the payload last set by setPayload to the service's inform2 method and
 * returns null.
 */
package com.alvavia.unifi.provision;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

class InformTask implements Callable {
	final InformService informService;
	private Object payload;
	private final WeakReference mService;

	public InformTask(InformService informService,WeakReference mService) {
		this.informService = informService;
		this.mService = mService;
	}

	public Void runInform() {
		Log.d("InformService", "Starting ---> inform task");

		// get() returns null once the service has been garbage collected, and the call below then
		// throws a NullPointerException that reaches the caller through the Future.
		InformService mService = (InformService) this.mService.get();
		mService.inform2(payload);

		Log.d("InformService", "Finishing <--- inform task");
		return null;
	}

	public void setPayload(Object payload) {
		this.payload = payload;
	}

	@Override
	public Object call() {
		return runInform();
	}
}
