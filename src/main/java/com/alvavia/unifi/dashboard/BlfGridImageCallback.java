/*
 * Receives a loaded contact photo for BlfGridWidgetConfigure. It caches the photo under the
 * contact id and updates the grid cell whose position came back as the cookie.
 */
package com.alvavia.unifi.dashboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.alvavia.unifi.util.BitmapHolder;
import com.alvavia.unifi.util.PhotoLoadListener;

class BlfGridImageCallback implements PhotoLoadListener {

    final BlfGridWidgetConfigure configure;

    BlfGridImageCallback(final BlfGridWidgetConfigure configure) {
        this.configure = configure;
    }


    @Override
    public Context getContext() {
        return configure;
    }

    @Override
    public void onPhotoLoaded(final long contactId, final Bitmap photo, final Object cookie) {
        configure.photoCache.put(contactId, new BitmapHolder(photo));
        // The cookie must be the Integer row position passed by BlfGridAdapter.getView; any other
        // type fails this cast.
        final int position = (Integer) cookie;
        configure.setItemPhoto(position, photo);
    }

    @Override
    public Handler getHandler() {
        return configure.handler;
    }

}
