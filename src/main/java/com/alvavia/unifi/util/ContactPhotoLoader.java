package com.alvavia.unifi.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads and downsamples one contact photo; bitmap stays null when there is no photo or the id is
 * negative.
 */
class ContactPhotoLoader implements Runnable {
   boolean highRes;
   long contactId;
   int maxWidth, maxHeight;
   Object tag;
   Runnable deliverer = new PhotoDeliverer(this);
   
   Bitmap bitmap;
   PhotoLoadListener callback;
   
   public ContactPhotoLoader(long contactId, boolean highRes, int maxWidth, int maxHeight, Object userObj, 
         PhotoLoadListener callback) {
      this.highRes = highRes;
      this.contactId = contactId;
      this.contactId = contactId;
      this.maxWidth = maxWidth;
      this.maxHeight = maxHeight;
      
      tag = userObj;
      this.callback = callback;
   }

   @Override
   public void run() {
      // Ignore invalid contact identifier
      if (contactId < 0) {
         // Still posts, so the listener always hears back, with a null bitmap.
         callback.getHandler().post(deliverer);
         return;
      }
      
      // Load photo from storage
      ContentResolver handle = callback.getContext().getContentResolver();
      final Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
      
      // Failed to find contact or the record doesn't have photo
      InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(handle, contactUri, highRes);
      if (inputStream == null) {
         callback.getHandler().post(deliverer);
         return;
      }
      
      // Decode bounds and calculate resolution
      BitmapFactory.Options opts = new BitmapFactory.Options();
      // The first decode only reads the image size and allocates no pixels.
      opts.inJustDecodeBounds = true;
      BitmapFactory.decodeStream(inputStream, null, opts);
      
      // Find out the sample size
      int scaledWidth = opts.outWidth, scaledHeight = opts.outHeight;
      opts = new BitmapFactory.Options();
      opts.inSampleSize = 1;
      // Halves the size while both halves stay at or above the limits. For example, 800x600 with
      // limits 200x150 ends at 200x150 with inSampleSize 4. Sizes at or below zero keep the sample
      // size at 1.
      while (true) {
         if ((scaledWidth / 2) < maxWidth || (scaledHeight / 2) < maxHeight) {
            break;
         }
         scaledWidth /= 2;
         scaledHeight /= 2;
         opts.inSampleSize *= 2;
      }
      
      // Reopen the stream for the scaled decode
      try {
         // The bounds pass used up the stream. A fresh one is opened for the real decode; if close
         // throws, the old, used stream is kept.
         inputStream.close();
         inputStream = ContactsContract.Contacts.openContactPhotoInputStream(handle, contactUri, highRes);
      } catch (IOException e) {      
      }
      
      // Load scaled image
      bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
      
      // Close the stream
      try {
         inputStream.close();
      } catch (IOException e) {
         // Anyway we're not interested in this type of exception
      }
      
      // Notify about the photo being loaded
      callback.getHandler().post(deliverer);
   }

}
