/*
 * Parameters for one PhotoLoadTask run: the contact id to load and the view that receives the
 * photo.
 */
package com.alvavia.unifi.phone.photo;

import android.widget.ImageView;

class PhotoRequest {

    final ContactPhotoLoader loader;
    public long contactId;
    public ImageView imageView;

    public PhotoRequest(ContactPhotoLoader loader, long contactId, ImageView imageView) {
        this.loader = loader;
        this.contactId = contactId;
        this.imageView = imageView;
    }
}
