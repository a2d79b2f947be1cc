/*
 * Binds the owning fragment's filteredContacts list to the contact list view. Each row comes from
 * the item_phone layout and is drawn either as a section header or as a contact with photo,
 * highlighted name and number. The adapter holds no data of its own: count and items are read live
 * from the fragment, so any change to that list needs notifyDataSetChanged before the view
 * reflects it. Photos come from the fragment's photoCache when present; otherwise they are
 * requested asynchronously through photoCallback.
 */
package com.alvavia.unifi.phone.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvavia.unifi.contacts.PhoneContact;
import com.alvavia.unifi.contacts.SectionHeaderRow;
import com.alvavia.unifi.util.AppDataCleaner;
import com.alvavia.unifi.util.BitmapHolder;
import com.alvavia.unifi.util.ContactPhotoBinder;
import com.alvavia.uvp.R;

class ContactListAdapter2 extends BaseAdapter {
    final ContactListFragment2 fnctl;

    ContactListAdapter2(ContactListFragment2 _cl2) {
        fnctl = _cl2;
    }

    @Override
    public int getCount() {
        return fnctl.filteredContacts.size();
    }

    @Override
    public Object getItem(int position) {
        return fnctl.filteredContacts.get( position );
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable across list changes.
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, but no view holder is kept, so all five child views are looked
        // up on every bind.
        if ( convertView == null ) {
            convertView = fnctl.inflater.inflate( R.layout.item_phone, null );
        }
        PhoneContact contact = ( PhoneContact ) getItem( position );
        FrameLayout view = ( FrameLayout ) convertView;

        TextView headerText = ( TextView ) view.findViewById( R.id.text_phone_header );
        LinearLayout itemLayout = ( LinearLayout ) view.findViewById( R.id.layout_phone );
        ImageView photoView = ( ImageView ) view.findViewById( R.id.image_phone_photo );
        TextView displayNameText = ( TextView ) view.findViewById( R.id.text_phone_display_name );
        TextView numberText = ( TextView ) view.findViewById( R.id.text_phone_number );

        // Both row kinds share one layout, so each branch sets the visibility of the other part;
        // otherwise a recycled row would show stale content.
        if ( contact instanceof SectionHeaderRow )
        {
            itemLayout.setVisibility( View.GONE );
            // isHeaderVisible decides whether the header text shows at all. The fragment returns
            // false, so header rows render with nothing visible.
            headerText.setVisibility( fnctl.isHeaderVisible() ? View.VISIBLE : View.GONE );
            headerText.setText( contact.displayName );
        } else
        {
            headerText.setVisibility( View.GONE );
            itemLayout.setVisibility( View.VISIBLE );
            if ( !fnctl.isBackEnabled() )
            {
                photoView.setVisibility( View.GONE );
            } else
            {
                photoView.setVisibility( View.VISIBLE );

                // The cache is keyed by the contact id boxed as a Long. A missing holder and a
                // holder with a null bitmap both count as a miss.
                BitmapHolder holder = (BitmapHolder) fnctl.photoCache.get(Long.valueOf(contact.contactId));
                if ((holder == null) || (holder.bitmap == null)) {
                    // On a miss a 96 by 96 photo is requested, tagged with the row position. The
                    // ImageView is not set here, so a recycled row keeps its previous image until
                    // the callback acts.
                    AppDataCleaner.loadPhoto(contact.contactId, 96, 96, Integer.valueOf(position), fnctl.photoCallback);
                } else {
                    ContactPhotoBinder.setPhotoImage(fnctl.getActivity(), photoView, holder.bitmap);
                }
            }
            // Name and number go through highlightText so the current search text is marked in
            // both.
            displayNameText.setText(fnctl.highlightText(contact.displayName));
            numberText.setText(fnctl.highlightText(contact.number));
        }
        return view;
    }
}
