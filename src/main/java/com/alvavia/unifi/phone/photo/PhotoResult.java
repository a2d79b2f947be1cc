/*
 * Output of a PhotoLoadTask: the decoded bitmap, possibly null, and the view it belongs to, handed
 * from the worker thread to onPostExecute.
 */
package com.alvavia.unifi.phone.photo;

import android.graphics.Bitmap;
import android.widget.ImageView;

class PhotoResult {

    final ContactPhotoLoader loader;
    public Bitmap bitmap;
    public ImageView imageView;

    public PhotoResult(ContactPhotoLoader loader, Bitmap bitmap, ImageView imageView) {
        this.loader = loader;
        this.bitmap = bitmap;
        this.imageView = imageView;
    }
}
