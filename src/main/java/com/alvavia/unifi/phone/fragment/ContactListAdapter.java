/*
 * Feeds the fragment's filtered contact list into a ListView and exposes its section index for
 * fast scrolling. Every call reads fragment state live: filteredContacts for the rows,
 * sectionIndexer for the sections, and the inflater, photoLoader and match highlighting for row
 * views. Header, other-contact placeholder and plain contact entries all share one row layout and
 * are told apart only by which child views are visible.
 */
package com.alvavia.unifi.phone.fragment;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alvavia.unifi.contacts.ContactEntry;
import com.alvavia.unifi.contacts.ContactHeader;
import com.alvavia.unifi.contacts.OtherContactPlaceholder;
import com.alvavia.unifi.phone.widget.CheckedFrameLayout;
import com.alvavia.unifi.util.BitmapHolder;
import com.alvavia.unifi.util.ContactPhotoBinder;
import com.alvavia.uvp.R;

class ContactListAdapter extends BaseAdapter
    implements SectionIndexer
{

    @Override
    public int getCount()
    {
        // Count and items come straight from filteredContacts, so each call sees the list as it is
        // at that moment.
        return fragment.filteredContacts.size();
    }

    @Override
    public Object getItem(int i)
    {
        return fragment.filteredContacts.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // Row ids are positions, so the same contact gets a different id once filtering moves it.
        return i;
    }

    @Override
    public int getPositionForSection(int i)
    {
        int j;
        // Without an indexer, section lookups answer -1 and getSections returns a single blank
        // section.
        if (fragment.sectionIndexer == null)
            j = -1;
        else
            j = fragment.sectionIndexer.getPositionForSection(i);
        return j;
    }

    @Override
    public int getSectionForPosition(int i)
    {
        int j;
        if (fragment.sectionIndexer == null)
            j = -1;
        else
            j = fragment.sectionIndexer.getSectionForPosition(i);
        return j;
    }

    @Override
    public Object[] getSections()
    {
        Object aobj[];
        if (fragment.sectionIndexer == null)
            aobj = (new String[] {
                " "
            });
        else
            aobj = fragment.sectionIndexer.getSections();
        return aobj;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        ContactViewHolder holder;
        // A new row is inflated and its child views are looked up once and kept in the tag.
        // Recycled rows reuse that holder.
        if (view == null)
        {
            // The layout root must be a FrameLayout, because the row is cast to one below.
            view = fragment.inflater.inflate(fragment.getItemLayoutId(), null);
            holder = new ContactViewHolder(this);
            holder.headerView = (TextView)view.findViewById(R.id.text_contact_header);
            holder.contactLayout = (LinearLayout)view.findViewById(R.id.layout_contact);
            holder.photoView = (ImageView)view.findViewById(R.id.image_contact_photo);
            holder.displayNameView = (TextView)view.findViewById(R.id.text_contact_display_name);
            holder.snippetView = (TextView)view.findViewById(R.id.text_contact_snippet);
            view.setTag(holder);
        } else
        {
            holder = (ContactViewHolder)view.getTag();
        }
        ContactEntry entry = (ContactEntry)getItem(i);
        FrameLayout layout = (FrameLayout)view;
        // Visibility values are the View constants: 0 visible, 4 invisible, 8 gone. Each branch
        // sets the visibility of the views it relies on, because a recycled row may still carry
        // the state of another kind of entry.
        if (entry instanceof ContactHeader)
        {
            holder.contactLayout.setVisibility(8);
            // Header entries stay in the list when the index is off. They are simply set to gone.
            holder.headerView.setVisibility(fragment.isSectionIndexEnabled() ? 0 : 8);
            holder.headerView.setText(entry.displayName);
        } else
        if (entry instanceof OtherContactPlaceholder)
        {
            holder.headerView.setVisibility(8);
            holder.contactLayout.setVisibility(fragment.shouldAddOtherItem() ? 0 : 8);
            // Invisible, unlike gone, keeps the photo's space in the row.
            holder.photoView.setVisibility(4);
            holder.displayNameView.setText(fragment.highlightMatch(entry.displayName));
            holder.snippetView.setVisibility(8);
        } else
        {
            holder.headerView.setVisibility(8);
            holder.contactLayout.setVisibility(0);
            // Photos are shown only when isBackEnabled returns true.
            if (!fragment.isBackEnabled())
            {
                holder.photoView.setVisibility(8);
            } else
            {
                holder.photoView.setVisibility(0);
                // Use the cached photo if present, otherwise load it asynchronously
                BitmapHolder bitmapholder = fragment.photoLoader.getCachedPhoto(entry.id);
                // A holder with a null bitmap counts as a cache miss, so loadPhoto runs for it.
                if (bitmapholder != null && bitmapholder.bitmap != null)
                    ContactPhotoBinder.setPhotoImage(fragment.getActivity(), holder.photoView, bitmapholder.bitmap);
                else
                    fragment.photoLoader.loadPhoto(entry.id, holder.photoView);
            }
            holder.displayNameView.setText(fragment.highlightMatch(entry.displayName));
            holder.snippetView.setText(fragment.highlightMatch(entry.address));
            // The snippet is hidden when the address is null or empty.
            holder.snippetView.setVisibility(TextUtils.isEmpty(entry.address) ? 8 : 0);
        }
        // For checkable rows, the display name view is set as the checkable child.
        if (layout instanceof CheckedFrameLayout)
            ((CheckedFrameLayout)layout).setCheckableViewResId(R.id.text_contact_display_name);
        return layout;
    }

    final ContactListFragment fragment;

    ContactListAdapter(ContactListFragment contactlistfragment)
    {
        fragment = contactlistfragment;
    }
}
