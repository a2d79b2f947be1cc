/*
 * Moves the welcome pager back one page, or sends the app's task to the background when the pager
 * is hidden or the first page is showing.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;

class WelcomePrevClickListener implements View.OnClickListener
{
    final WelcomeFragment fnctl;

    WelcomePrevClickListener( WelcomeFragment _fnclt )
    {
        super();
        fnctl = _fnclt;
    }

    @Override
    public void onClick( View view )
    {
        // 8 is the value of View.GONE, so with no visible pager the button backs out of the app.
        if ( 8 == fnctl.pager.getVisibility() )
        {
            fnctl.callManager.moveTaskToBack();
        } else
        {
            if ( fnctl.currentPage > 0 )
            {
                fnctl.pager.setCurrentItem( fnctl.currentPage - 1 );
            } else
            {
                fnctl.callManager.moveTaskToBack();
            }
        }
    }
}
