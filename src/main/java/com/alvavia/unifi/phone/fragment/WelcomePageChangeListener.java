/*
 * Keeps WelcomeFragment in step with the pager. On each page selection it records the current
 * index, updates the page indicator for three pages and refreshes the navigation buttons. Scroll
 * callbacks are ignored.
 */
package com.alvavia.unifi.phone.fragment;

class WelcomePageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener
{
       final WelcomeFragment fnctl;

       WelcomePageChangeListener( WelcomeFragment _fnctl )
       {
               super();
               fnctl = _fnctl;
       }

       @Override
       public void onPageScrolled( int position, float offset, int offsetPixels )
       {
       }

       @Override
       public void onPageSelected( int index )
       {
               fnctl.currentPage = index;
               fnctl.setPageIndicatorState( 3, index );
               fnctl.updateButtons( index );
       }

       @Override
       public void onPageScrollStateChanged( int state )
       {
       }
}
