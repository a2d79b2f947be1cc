/*
 * Supplies SmartDialpadFragment's searchResults to the dialpad's contact list. Each entry is drawn
 * as either a section header or a contact row with photo and highlighted name and number. Count
 * and items are read live from the fragment, so the fragment replaces searchResults and then calls
 * notifyDataSetChanged, as DialpadSearchCallback does. Child views are found once per inflated row
 * and kept in a ContactViewHolder2 stored as the row's tag. Photos come from the fragment's
 * ContactPhotoLoader, which is asked to load into the row's ImageView when nothing is cached.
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
import com.alvavia.unifi.util.BitmapHolder;
import com.alvavia.unifi.util.ContactPhotoBinder;
import com.alvavia.uvp.R;

class DialpadContactAdapter extends BaseAdapter
{
       final SmartDialpadFragment fnctl;

       DialpadContactAdapter( SmartDialpadFragment _fnctl )
       {
               super();
               fnctl = _fnctl;
       }

       @Override
       public int getCount()
       {
               return fnctl.searchResults.size();
       }

       @Override
       public Object getItem( int position )
       {
               return fnctl.searchResults.get( position );
       }

       @Override
       public long getItemId( int id )
       {
               // Ids equal positions, so they change whenever the results list changes.
               return id;
       }

       @Override
       @SuppressLint( "InflateParams" )
       public View getView( int position, View convertView, ViewGroup parent )
       {
               ContactViewHolder2 holder;
               View view;
               // A new row is inflated with no parent and its views are cached in a holder. A
               // recycled row was built by this branch earlier, so its tag holds that holder.
               if ( convertView == null )
               {
                       view = fnctl.inflater.inflate( R.layout.item_phone, null );
                       holder = new ContactViewHolder2( this );
                       holder.headerText = ( TextView ) view.findViewById( R.id.text_phone_header );
                       holder.itemLayout = ( LinearLayout ) view.findViewById( R.id.layout_phone );
                       holder.photoView = ( ImageView ) view.findViewById( R.id.image_phone_photo );
                       holder.displayNameText = ( TextView ) view.findViewById( R.id.text_phone_display_name );
                       holder.numberText = ( TextView ) view.findViewById( R.id.text_phone_number );
                       view.setTag( holder );
               } else
               {
                       view = convertView;
                       holder = ( ContactViewHolder2 ) view.getTag();
               }
               PhoneContact contact = ( PhoneContact ) getItem( position );
               FrameLayout layout = ( FrameLayout ) view;
               // Both row kinds share one layout, so each branch resets the visibility of the part
               // it does not use; otherwise a recycled row could show leftovers from its previous
               // item.
               if ( contact instanceof SectionHeaderRow )
               {
                       holder.itemLayout.setVisibility( View.GONE );
                       // SmartDialpadFragment's isHeaderVisible returns false, so header rows
                       // render with nothing visible.
                       holder.headerText.setVisibility( fnctl.isHeaderVisible() ? View.VISIBLE : View.GONE );
                       holder.headerText.setText( contact.displayName );
               } else
               {
                       holder.headerText.setVisibility( View.GONE );
                       holder.itemLayout.setVisibility( View.VISIBLE );
                       if ( !fnctl.isBackEnabled() )
                       {
                               holder.photoView.setVisibility( View.GONE );
                       } else
                       {
                               holder.photoView.setVisibility( View.VISIBLE );
                               // A null holder and a holder without a bitmap both count as a miss.
                               BitmapHolder photoHolder = fnctl.photoCache.getCachedPhoto( contact.contactId );
                               if ( photoHolder == null || photoHolder.bitmap == null )
                               {
                                       // On a miss the loader receives the row's ImageView along
                                       // with the contact id.
                                       fnctl.photoCache.loadPhoto( contact.contactId, holder.photoView );
                               } else
                               {
                                       ContactPhotoBinder.setPhotoImage( fnctl.getActivity(), holder.photoView, photoHolder.bitmap );
                               }
                       }
                       // Both fields go through stripNonDialChars, which highlights them with the
                       // fragment's current FuzzyMatcher.
                       holder.displayNameText.setText( fnctl.stripNonDialChars( contact.displayName ) );
                       holder.numberText.setText( fnctl.stripNonDialChars( contact.number ) );
               }
               return layout;
       }
}
