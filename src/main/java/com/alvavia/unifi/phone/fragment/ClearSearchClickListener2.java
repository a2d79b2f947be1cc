/*
 * Empties the contact list search box on click. The length check skips setText when the box is
 * already empty, which avoids a needless text change and re-filter.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;

class ClearSearchClickListener2 implements View.OnClickListener {
    final ContactListFragment2 fnctl;

    ClearSearchClickListener2(ContactListFragment2 _cl2) {
        fnctl = _cl2;
    }

    @Override
    public void onClick(View view) {
        if ( fnctl.searchInput.getText().length() > 0 )
        {
            fnctl.searchInput.setText( "" );
        }
    }
}
