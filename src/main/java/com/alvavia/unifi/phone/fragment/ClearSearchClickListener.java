/*
 * Click handler that empties the contact list fragment's search field.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;

class ClearSearchClickListener
    implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        // Skipping setText when the field is already empty keeps the field's text watchers from
        // running for no change.
        if (fragment.searchField.getText().length() > 0)
            fragment.searchField.setText("");
    }

    final ContactListFragment fragment;

    ClearSearchClickListener(ContactListFragment contactlistfragment)
    {
        fragment = contactlistfragment;
    }
}
