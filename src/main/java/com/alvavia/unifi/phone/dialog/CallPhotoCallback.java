/*
 * Receives a loaded contact photo for CallLogInfoDialog and puts it into the dialog's photo view
 * through ContactPhotoBinder. Context and handler come from that dialog; the contact id and token
 * are ignored.
 */
package com.alvavia.unifi.phone.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.alvavia.unifi.util.ContactPhotoBinder;
import com.alvavia.unifi.util.PhotoLoadListener;

class CallPhotoCallback implements PhotoLoadListener
{
	final CallLogInfoDialog owner;

	CallPhotoCallback(CallLogInfoDialog op) {
		this.owner = op;
	}

	@Override
	public Context getContext() {
		return owner.getContext();
	}

	@Override
	public void onPhotoLoaded(long contactId, Bitmap photo, Object token) {
		ContactPhotoBinder.setContactPhotoImage(getContext(), owner.photoView, photo);
	}

	@Override
	public Handler getHandler() {
		return owner.handler;
	}
}
