/*
 * Callback for ContactPhotoLoader: a Context for the photo stream, a Handler for delivery, and the
 * receiver of the photo with the caller's object.
 */
package com.alvavia.unifi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

public interface PhotoLoadListener {
   public Context getContext();
   public Handler getHandler();
   public void onPhotoLoaded(long contactId, Bitmap photo, Object userObject);
}
