/*
 * Moves the welcome pager forward one page, or opens the settings activity when the last page is
 * showing or the pager is hidden.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;

class WelcomeNextClickListener implements View.OnClickListener
{
       final WelcomeFragment fnctl;

       WelcomeNextClickListener( WelcomeFragment _fnclt )
       {
               super();
               fnctl = _fnclt;
       }

       @Override
       public void onClick( View view )
       {
               // 8 is the value of View.GONE; a hidden pager has no pages to step through.
               if ( 8 == fnctl.pager.getVisibility() )
               {
                       fnctl.callManager.openSettingsActivity();
               } else
               {
                       // Index 2 is the last of the adapter's three pages, so on page 2 the button
                       // opens settings instead.
                       if ( fnctl.currentPage < 2 )
                       {
                               fnctl.pager.setCurrentItem( fnctl.currentPage + 1 );
                       } else
                       {
                               fnctl.callManager.openSettingsActivity();
                       }
               }
       }
}
