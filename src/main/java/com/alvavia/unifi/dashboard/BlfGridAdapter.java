/*
 * Adapter for the selection grid in BlfGridWidgetConfigure that shows each BLF buddy's photo, name
 * and number, reading the activity's items list. Photos come from the activity's photoCache. On a
 * miss it requests a load and passes the row position as the cookie, which BlfGridImageCallback
 * reads back so the activity can update that one cell when the bitmap arrives.
 */
package com.alvavia.unifi.dashboard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvavia.unifi.contacts.BlfBuddy;
import com.alvavia.unifi.phone.widget.CheckedFrameLayout;
import com.alvavia.unifi.util.AppDataCleaner;
import com.alvavia.unifi.util.BitmapHolder;
import com.alvavia.unifi.util.ContactPhotoBinder;
import com.alvavia.uvp.R;

class BlfGridAdapter extends BaseAdapter {

    /**
     * Activity that owns items, photoCache, photoSize and photoCallback.
     */
    final BlfGridWidgetConfigure configure;

    BlfGridAdapter(final BlfGridWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public int getCount() {
        return configure.items.size();
    }

    @Override
    public Object getItem(final int position) {
        return configure.items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        if (view == null) {
            // Inflates only when the grid offers no recycled view to reuse.
            view = configure.getLayoutInflater().inflate(R.layout.item_widget_blf_grid_selection, null);
        }

        final BlfBuddy obj = (BlfBuddy) getItem(position);
        final FrameLayout layout = (FrameLayout) view;
        final ImageView photoView = (ImageView) layout.findViewById(R.id.image_presence_photo);
        final TextView displayNameView = (TextView) layout.findViewById(R.id.text_presence_display_name);
        final TextView numberView = (TextView) layout.findViewById(R.id.text_presence_number);

        final BitmapHolder holder = (BitmapHolder) configure.photoCache.get(obj.contactId);
        // A cached holder whose bitmap is null counts as a miss, so the load is requested again.
        if (holder == null || holder.bitmap == null) {
            AppDataCleaner.loadContactPhoto(obj.contactId, configure.photoSize, configure.photoSize, position, configure.photoCallback);
        } else {
            ContactPhotoBinder.setPhotoImage(configure, photoView, holder.bitmap);
        }

        displayNameView.setText(obj.displayName);
        numberView.setText(obj.number);

        // Only CheckedFrameLayout rows are told which child shows the checked state.
        if (layout instanceof CheckedFrameLayout) {
            ((CheckedFrameLayout) layout).setCheckableViewResId(R.id.text_presence_checked);
        }

        return layout;
    }

}
