/*
 * Loads contact photos into ImageViews off the main thread. loadPhoto puts a placeholder
 * LoadingPhotoDrawable on the view that refers back to its PhotoLoadTask, so a later request for
 * the same view can find the running task and keep or cancel it. Finished bitmaps are cached by
 * contact id. loadPhoto does not read the cache itself; getCachedPhoto does.
 */
package com.alvavia.unifi.phone.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alvavia.unifi.util.BitmapCache;
import com.alvavia.unifi.util.BitmapHolder;
import com.alvavia.unifi.util.ThemeAttrs;

public class ContactPhotoLoader {

    protected Context context;
    protected int size;
    protected BitmapCache cache;
    protected Bitmap placeholder;

    public ContactPhotoLoader(Context context, int size, int placeholderResId) {
        this.context = context;
        this.size = size;
        this.cache = new BitmapCache(268435456);
        // placeholderResId is resolved through the current theme before decoding.
        this.placeholder = BitmapFactory.decodeResource(this.context.getResources(),
                ThemeAttrs.getAttrResourceId(this.context, placeholderResId));
    }

    public BitmapHolder getCachedPhoto(long contactId) {
        return (BitmapHolder) cache.get(Long.valueOf(contactId));
    }

    public void clear() {
        cache.evictAll();
    }

    /**
     * Returns null for a null view, for a drawable that is not a LoadingPhotoDrawable (such as a
     * photo already bound), or for a task no longer held by the weak reference.
     */
    public PhotoLoadTask getBitmapTask(ImageView imageView) {
        PhotoLoadTask result = null;
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof LoadingPhotoDrawable) {
                result = ((LoadingPhotoDrawable) drawable).getTask();
            }
        }
        return result;
    }

    /**
     * Example: a recycled row moving from contact 7 to contact 9 cancels the task for 7 and
     * returns true. A second request for 7 on the same view returns false, so no duplicate load
     * starts.
     */
    public boolean shouldLoadPhoto(long contactId, ImageView imageView) {
        boolean loadPhoto = true;
        PhotoLoadTask task = getBitmapTask(imageView);
        if (task != null) {
            Long tempContactId = task.contactId;
            if (tempContactId == null || !tempContactId.equals(contactId)) {
                task.cancel(true);
            } else {
                loadPhoto = false;
            }
        }
        return loadPhoto;
    }

    public void loadPhoto(long contactId, ImageView imageView) {
        if (shouldLoadPhoto(contactId, imageView)) {
            PhotoLoadTask task = new PhotoLoadTask(this);
            // The placeholder must be set before the task starts so that getBitmapTask on this
            // view finds the new task; imageView must not be null here.
            imageView.setImageDrawable(new LoadingPhotoDrawable(this, placeholder, task));
            task.execute(new PhotoRequest[]{new PhotoRequest(this, contactId, imageView)});
        }
    }
}
