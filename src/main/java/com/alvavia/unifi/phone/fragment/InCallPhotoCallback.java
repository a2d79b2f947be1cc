/*
 * Receives loaded photos for the in-call screen. It caches each bitmap under its photo URI, then
 * applies it to the call slot carried in the handler object.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.alvavia.unifi.presence.CallPresenceHelper;
import com.alvavia.unifi.util.PhotoLoadListener;

class InCallPhotoCallback implements PhotoLoadListener
{
    final InCallScreenFragment fragment;

    InCallPhotoCallback(InCallScreenFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public Context getContext()
    {
        return fragment.getActivity();
    }

    @Override
    public void onPhotoLoaded(long photoUri, Bitmap bitmap, Object handlerObject)
    {
        CallPresenceHelper.cachePhoto(photoUri, bitmap);
        // The handler object must be an Integer slot index.
        fragment.applyCallPhoto(bitmap, ((Integer) handlerObject).intValue());
    }

    @Override
    public Handler getHandler()
    {
        return fragment.handler;
    }
}
