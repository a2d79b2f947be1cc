/*
 * Provides the three welcome pages to the pager. Each page's position, boxed as an Integer, is the
 * key that ties the page to its view through the view's tag.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.alvavia.uvp.R;

class WelcomePagerAdapter extends android.support.v4.view.PagerAdapter
{
       final WelcomeFragment fnctl;

       WelcomePagerAdapter( WelcomeFragment _fnctl )
       {
               super();
               fnctl = _fnctl;
       }

       /**
        * Position 1 maps to the controller page and 2 to the settings page; 0 and any other value
        * map to the logo page.
        */
       int pageLayoutFor( int position )
       {
               int id = R.layout.item_welcome_logo;
               switch ( position )
               {
                   case 1:
                   id = R.layout.item_welcome_controller;
                   break;

                   case 2:
                   id = R.layout.item_welcome_settings;
                   break;
               }
               return id;
       }

       @Override
       public Object instantiateItem( ViewGroup viewgroup, int position )
       {
               ViewGroup rootView = ( ViewGroup ) fnctl.inflater.inflate( pageLayoutFor( position ), viewgroup, false );
               rootView.setTag( Integer.valueOf( position ) );
               viewgroup.addView( rootView );
               // The same Integer object is both the view's tag and the returned key, which
               // isViewFromObject compares by identity.
               return Integer.valueOf( position );
       }

       @Override
       public void destroyItem( ViewGroup viewgroup, int index, Object obj )
       {
               // findViewWithTag matches with equals, so the view added for this key is found and
               // removed.
               viewgroup.removeView( viewgroup.findViewWithTag( obj ) );
       }

       @Override
       public boolean isViewFromObject( View view, Object obj )
       {
               return obj == view.getTag();
       }

       @Override
       public int getCount()
       // Return the number of views available.
       {
               return 3;
       }
}
