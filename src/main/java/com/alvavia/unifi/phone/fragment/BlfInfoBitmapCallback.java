package com.alvavia.unifi.phone.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.alvavia.unifi.util.ContactPhotoBinder;
import com.alvavia.unifi.util.PhotoLoadListener;

/**
 * Photo-load listener for the BLF info screen that draws a loaded contact photo into the screen's
 * photo view. It supplies the fragment's context and handler to the loader, and it ignores the
 * contact id and cookie.
 */
class BlfInfoBitmapCallback implements PhotoLoadListener {
    final BlfInfoFragment fragment;

    BlfInfoBitmapCallback(final BlfInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Context getContext() {
        return fragment.getContext();
    }

    @Override
    public void onPhotoLoaded(final long contactId, final Bitmap photo, final Object cookie) {
        ContactPhotoBinder.setContactPhotoImage(fragment.getContext(), fragment.photoView, photo);
    }

    @Override
    public Handler getHandler() {
        return fragment.handler;
    }
}
