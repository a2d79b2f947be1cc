/*
 * Supplies the rows of the BLF grid home-screen widget from state kept on BlfGridWidgetService.
 * onCreate builds a circular placeholder photo and takes the presence table from SipManagerProxy.
 * Each onDataSetChanged reloads contacts from ContactRepository, copies each contact's presence
 * value out of that table, and refills the photo cache with circular photos. getViewAt then binds
 * the name, number, status icon and photo, and attaches a fill-in intent that carries the SIP URI,
 * number and presence status. onDestroy clears the shared list and table.
 */
package com.alvavia.unifi.dashboard;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.alvavia.unifi.dashboard.sip.ContactRepository;
import com.alvavia.unifi.dashboard.sip.SipManagerProxy;
import com.alvavia.unifi.contacts.BlfBuddy;
import com.alvavia.unifi.util.BitmapHolder;
import com.alvavia.unifi.util.CircleImages;
import com.alvavia.uvp.R;

import java.util.ArrayList;

class BlfGridWidgetFactory implements RemoteViewsService.RemoteViewsFactory {

    /**
     * Owner of presenceList, presenceTable, photoCache, photoSize, handler and the factoryCreated
     * and bufferedNotifyCount fields this factory reads and writes.
     */
    final BlfGridWidgetService service;

    private Context context;
    private int appWidgetId;
    /**
     * Circular default photo built in onCreate, shown for rows with no cached photo.
     */
    private Bitmap placeholderPhoto;

    public BlfGridWidgetFactory(final BlfGridWidgetService service, final Context context, final Intent intent) {
        this.service = service;
        this.context = context;
        this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    void loadPresences() {
        Log.d(BlfGridWidgetService.LOG_TAG, "loadPresences start");
        service.presenceList = ContactRepository.loadContacts(context);
        // Every cached photo is dropped before reloading, so a contact whose photo is now missing
        // falls back to the placeholder.
        service.photoCache.evictAll();

        for (final BlfBuddy item : (ArrayList<BlfBuddy>) service.presenceList) {
            if (item == null) {
                continue;
            }

            // The table is keyed by subscribe URI, then by number; contacts absent from it keep
            // their existing pinned value.
            if (service.presenceTable.contains(item.subscribeUri, item.number)) {
                item.pinned = (Integer) service.presenceTable.get(item.subscribeUri, item.number);
            }

            // Downsampled by powers of two toward photoSize by ContactRepository.loadContactPhoto;
            // a null result leaves the contact with no cache entry, so getViewAt shows the
            // placeholder.
            final Bitmap photo = ContactRepository.loadContactPhoto(context, item.contactId, service.photoSize,
                    service.photoSize);
            if (photo != null) {
                final Bitmap bitmap = CircleImages.makeCircle(context.getResources(), photo);
                // Only the circular copy is cached, so the decoded source is recycled right after
                // the copy is made.
                photo.recycle();
                service.photoCache.put(item.contactId, new BitmapHolder(bitmap));
            }

        }

        Log.d(BlfGridWidgetService.LOG_TAG, "loadPresences end");

    }

    @Override
    public int getCount() {
        // Reflects the list stored by the latest loadPresences.
        return service.presenceList.size();
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public RemoteViews getViewAt(final int position) {
        // No bounds check here: position must fall within presenceList.
        final BlfBuddy item = (BlfBuddy) service.presenceList.get(position);

        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.item_widget_blf_grid);
        // The status icon is chosen from the pinned value copied from the presence table in
        // loadPresences.
        views.setImageViewResource(R.id.image_blf_info_status, BlfBuddy.iconFor(item.pinned));
        views.setTextViewText(R.id.text_blf_info_name, item.displayName);
        views.setTextViewText(R.id.text_blf_info_number, item.number);
        final BitmapHolder holder = (BitmapHolder) service.photoCache.get(item.contactId);
        if (holder == null || holder.bitmap == null) {
            views.setImageViewBitmap(R.id.image_blf_info_photo, placeholderPhoto);
        } else {
            if (holder.bitmap != null) {
                views.setImageViewBitmap(R.id.image_blf_info_photo, holder.bitmap);
            }
        }

        final String id = item.subscribeUri;
        final String num = item.number;

        final Bundle bundle = new Bundle();
        // These extras are merged into the collection's click template intent, so a tap on a cell
        // tells the receiver which buddy and status were chosen.
        bundle.putString("com.alvavia.uvp.EXTRA_PROFILE_SIP_URI", id);
        bundle.putString("com.alvavia.uvp.EXTRA_NUMBER", num);
        bundle.putInt("com.alvavia.uvp.EXTRA_PRESENCE_STATUS", item.pinned);

        final Intent fillInIntent = new Intent();
        fillInIntent.putExtras(bundle);
        // Attached to layout_blf_item, so taps on that view send this fill-in intent.
        views.setOnClickFillInIntent(R.id.layout_blf_item, fillInIntent);

        return views;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onCreate() {
        service.factoryCreated = true;
        // Decoded once per factory; the source is recycled after the circular copy is made.
        final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_caller_photo);
        placeholderPhoto = CircleImages.makeCircle(context.getResources(), bitmap);
        bitmap.recycle();

        // Passing the service handler lets the proxy keep it if none is stored yet; the proxy uses
        // that handler to schedule reconnects.
        final SipManagerProxy mgrProxy = SipManagerProxy.getInstance(context, service.handler);
        service.presenceTable = mgrProxy.getBuddyTable();
    }

    @Override
    public void onDataSetChanged() {
        Log.d(BlfGridWidgetService.LOG_TAG, "onDataSetChanged");
        loadPresences();
        // Decrements the service's bufferedNotifyCount once for each finished reload.
        service.bufferedNotifyCount--;
    }

    @Override
    public void onDestroy() {
        service.presenceList.clear();
        // The table is cleared too; onCreate fetches it again from the proxy when a new factory
        // starts.
        service.presenceTable.clear();
        service.factoryCreated = false;
    }

}
