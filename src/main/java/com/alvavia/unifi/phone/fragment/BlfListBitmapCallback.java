package com.alvavia.unifi.phone.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.alvavia.unifi.util.BitmapHolder;
import com.alvavia.unifi.util.PhotoLoadListener;

/**
 * Photo-load listener for the BLF list. It caches each loaded photo by contact id and sets it on
 * the row whose position came back as the cookie.
 */
class BlfListBitmapCallback implements PhotoLoadListener {
    final BlfListFragment fragment;

    BlfListBitmapCallback(final BlfListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Context getContext() {
        return fragment.getContext();
    }

    @Override
    public void onPhotoLoaded(final long contactId, final Bitmap bitmap, final Object cookie) {
        // Caching before drawing lets later row binds reuse the bitmap without another load.
        fragment.imageCache.put(contactId, new BitmapHolder(bitmap));
        // The cookie must be a non-null Integer row position, or the unboxing cast throws.
        final int position = (int) cookie;
        fragment.setPhotoBitmap(position, bitmap);
    }

    @Override
    public Handler getHandler() {
        return fragment.handler;
    }
}
