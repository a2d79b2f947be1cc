/*
 * Fills the rows of the BLF list from BlfBuddy entries. setItems replaces the adapter's items,
 * redraws the list and then asks the callback to animate. getView reuses or inflates an item_blf
 * row and binds it to its entry. It reads the owning fragment's state when drawing: rearranging
 * mode, whether photos are shown, the photo cache and size, and the click listeners. Cache misses
 * are loaded asynchronously, with the row position passed to the fragment's photo cache listener.
 */
package com.alvavia.unifi.phone.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvavia.unifi.contacts.BlfBuddy;
import com.alvavia.unifi.phone.dragdrop.ContactEntry;
import com.alvavia.unifi.phone.dragdrop.DragSortRowView;
import com.alvavia.unifi.phone.widget.DragSortCallback;
import com.alvavia.unifi.phone.widget.ItemListAdapter;
import com.alvavia.unifi.util.AppDataCleaner;
import com.alvavia.unifi.util.BitmapHolder;
import com.alvavia.unifi.util.ContactPhotoBinder;
import com.alvavia.uvp.R;

import java.util.ArrayList;
import java.util.Iterator;

class BlfListAdapter
        extends ItemListAdapter
{
    final BlfListFragment blfFragment;

    public BlfListAdapter(BlfListFragment fragment, Context context, DragSortCallback callback)
    {
        super(context, callback);
        blfFragment = fragment;
    }

    /**
     * Only the alias part is coloured, because the span runs from 0 to the alias length. For alias
     * "Ann" and display name "Bob", the label is "Ann Bob" with characters 0 to 3 coloured. With
     * no alias, the label is "Bob" and the span is empty.
     */
    CharSequence formatPresenceLabel(BlfBuddy buddy)
    {
        // A buddy added from contacts or by number has no alias: its label is the display name alone.
        String alias = buddy.alias == null ? "" : buddy.alias;
        String label = alias.isEmpty() ? buddy.displayName : alias + " " + buddy.displayName;
        SpannableStringBuilder spannableString = new SpannableStringBuilder(label);
        spannableString.setSpan(new ForegroundColorSpan(0xFF00B4FF), 0, alias.length(), 0);
        return spannableString;
    }

    /**
     * Any element that is not a BlfBuddy fails the cast with a ClassCastException. The list is
     * redrawn through notifyDataSetChanged before callback.animateItems runs.
     */
    void setItems(ArrayList objects)
    {
        items.clear();
        ArrayList list = (ArrayList) objects;
        BlfBuddy buddy;
        // The loop's update clause adds each buddy only after the body has cast it.
        for (Iterator iterator = list.iterator(); iterator.hasNext(); items.add(buddy)) {
            buddy = (BlfBuddy) iterator.next();
        }

        notifyDataSetChanged();
        callback.animateItems();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View row, ViewGroup parent)
    {
        // A recycled row keeps the views and values from its last entry; only a null row is
        // inflated fresh.
        if (null == row) {
            row = blfFragment.inflater.inflate(R.layout.item_blf, null);
        }
        FrameLayout layout = (FrameLayout) row;

        LinearLayout presenceLayout = (LinearLayout) layout.findViewById(R.id.layout_presence);
        ImageView rearrangeHandle = (ImageView) layout.findViewById(R.id.image_rearrange_handle);
        ImageView photoImage = (ImageView) layout.findViewById(R.id.image_presence_photo);
        TextView displayNameText = (TextView) layout.findViewById(R.id.text_presence_display_name);
        TextView numberText = (TextView) layout.findViewById(R.id.text_presence_number);
        ImageView editImage = (ImageView) layout.findViewById(R.id.image_presence_edit);
        ImageView removeImage = (ImageView) layout.findViewById(R.id.image_presence_remove);

        ContactEntry item = (ContactEntry) getItem(position);

        // Binding gives the drag-sort row its entry and makes the fragment its listener, so drag
        // events report which entry moved.
        if (layout instanceof DragSortRowView) {
            ((DragSortRowView) layout).bind(item);
            ((DragSortRowView) layout).setListener(blfFragment);
        }

        // Rows for entries that are not BlfBuddy get no presence data bound and keep whatever they
        // last showed.
        if (item instanceof BlfBuddy) {
            final BlfBuddy buddy = (BlfBuddy) item;

            presenceLayout.setVisibility(View.VISIBLE);

            rearrangeHandle.setVisibility(blfFragment.rearranging ? View.VISIBLE : View.GONE);

            // Photos are shown only when the fragment's isBackEnabled returns true; otherwise the
            // photo view takes no space.
            if (!blfFragment.isBackEnabled()) {
                photoImage.setVisibility(View.GONE);
            } else {
                photoImage.setVisibility(View.VISIBLE);

                // The cache is keyed by the buddy's contactId as a Long.
                BitmapHolder bitmapHolder = (BitmapHolder) blfFragment.imageCache.get(Long.valueOf(buddy.contactId));
                if (bitmapHolder == null || bitmapHolder.bitmap == null) {
                    // The image is cleared first so that a recycled row does not show the previous
                    // contact's photo while the load runs.
                    photoImage.setImageDrawable(null);
                    AppDataCleaner.loadPhoto(buddy.contactId,
                                            blfFragment.photoSize, blfFragment.photoSize, Integer.valueOf(position),
                                            blfFragment.photoCacheListener);
                } else {
                    ContactPhotoBinder.setPhotoImage(blfFragment.getActivity(), photoImage, bitmapHolder.bitmap);
                }
            }

            displayNameText.setText(formatPresenceLabel(buddy));

            numberText.setText(buddy.number);

            // The buddy is stored as the tag so that the listeners shared by all rows can tell
            // which entry was tapped.
            editImage.setTag(buddy);
            editImage.setOnClickListener(blfFragment.saveClickListener);

            removeImage.setTag(buddy);
            removeImage.setOnClickListener(blfFragment.homeUpClickListener);
        }

        return layout;
    }
}
