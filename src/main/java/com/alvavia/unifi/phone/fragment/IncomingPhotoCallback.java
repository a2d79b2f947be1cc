/*
 * Receives the loaded caller photo for the incoming-call screen and sets it directly. It ignores
 * the URI and the handler object and caches nothing.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.alvavia.unifi.util.PhotoLoadListener;

class IncomingPhotoCallback implements PhotoLoadListener
{
    final IncomingCallFragment fragment;

    IncomingPhotoCallback(IncomingCallFragment fragment)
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
        fragment.setPhoto(bitmap);
    }

    @Override
    public Handler getHandler()
    {
        // Gives the loader the fragment's UI handler.
        return fragment.uiHandler;
    }
}
