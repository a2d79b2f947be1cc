/*
 * Placeholder bitmap drawable that also marks which PhotoLoadTask owns the view. The task is held
 * weakly so the drawable does not keep it alive, and getTask returns null once it has been
 * collected.
 */
package com.alvavia.unifi.phone.photo;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class LoadingPhotoDrawable extends BitmapDrawable {

    final ContactPhotoLoader loader;
    private final WeakReference taskReference;

    public LoadingPhotoDrawable(ContactPhotoLoader loader, Bitmap bitmap, PhotoLoadTask task) {
        super(bitmap);
        this.loader = loader;
        taskReference = new WeakReference(task);
    }

    public PhotoLoadTask getTask() {
        return (PhotoLoadTask) taskReference.get();
    }
}
