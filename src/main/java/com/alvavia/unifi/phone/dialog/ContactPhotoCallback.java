/*
 * Receives a loaded photo for ContactInfoDialog and sets it on the dialog's photoView through
 * ContactPhotoBinder. The contact id and token are ignored; context and handler come from the
 * dialog.
 */
package com.alvavia.unifi.phone.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.alvavia.unifi.util.ContactPhotoBinder;
import com.alvavia.unifi.util.PhotoLoadListener;

class ContactPhotoCallback implements PhotoLoadListener
{
	final ContactInfoDialog owner;

	ContactPhotoCallback(ContactInfoDialog op) {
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
