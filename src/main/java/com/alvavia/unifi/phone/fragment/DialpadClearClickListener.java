/*
 * Resets the dialpad search on click. It empties the search box, switches back to the dialpad
 * view, then refills the box with the dialpad's current digits so the search matches them again.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;

class DialpadClearClickListener implements View.OnClickListener
{
       final SmartDialpadFragment fnctl;

       DialpadClearClickListener( SmartDialpadFragment _fnctl )
       {
               super();
               fnctl = _fnctl;
       }

       @Override
       public void onClick( View view )
       {
               if ( fnctl.searchInput.getText().length() > 0 )
               {
                       fnctl.searchInput.setText( "" );
               }
               fnctl.switchView( 0 );
               fnctl.searchInput.setText( fnctl.digits.toString() );
       }
}
