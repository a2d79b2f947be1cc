/*
 * Runs on the listener's handler and reports ContactPhotoLoader's contact id, bitmap and tag; the
 * bitmap is null when nothing was decoded.
 */
package com.alvavia.unifi.util;

class PhotoDeliverer implements Runnable {
   final ContactPhotoLoader owner;
   
   PhotoDeliverer(ContactPhotoLoader loader) {
      owner = loader;
   }
   
   @Override
   public void run() {
      owner.callback.onPhotoLoaded(owner.contactId, owner.bitmap, owner.tag);
   }
}
